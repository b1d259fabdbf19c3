/*
 * Wraps one mediated reward video ad for a single ad id. requestLoad blocks overlapping loads,
 * checkConfigAndLoad waits for the mediation SDK config when it is missing, and loadRewardAd
 * builds the slot and registers callbacks that set adLoaded and clear loadRequested. show and
 * showWithExtra play the ad only when isReadyToShow holds and an activity is bound; otherwise they
 * start a load unless the inherited timer has started. rewardListener records a verified reward
 * during playback and, on close, starts the next load and hands the reward and extra to listener.
 * onTimeout shows a ready ad when PayMgr reports the VIP expired, or starts a load when none is
 * ready.
 */
package ad.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.mirotro.cmlib.pay.PayMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.core.InterstitialTimer;
import ads.core.RewardCallback;
import ads.errorlog.ErrorLogHelper;
import app.removead.model.AdInfo;
import app.net.TraceManager;
import app.privacy.LogUtils;

/**
 * Keeps one mediated reward ad per ad id (tag): it loads it, shows it when ready, and reports the
 * reward to listener after the ad closes.
 */
public class RewardVideoAd extends InterstitialTimer{


    /**
     * Created anew on every loadRewardAd call, so a reload replaces the instance that the show
     * methods and rewardListener use.
     */
    public GMRewardAd rewardAd;

    /**
     * Set by rewardListener only for a verified reward and cleared at the start of each show; on
     * close it is handed, possibly null, to ErrorLogHelper.createRewardInfo.
     */
    public RewardItem rewardItem;
    /**
     * True from onRewardedAdShow until onRewardedAdClosed.
     */
    public boolean showing;

    /**
     * Receives onLoaded after a load succeeds, onClosed when the video completes and onReward
     * after the ad closes; each call is skipped while this is null.
     */
    public RewardCallback listener;

    // 1: portrait, 2: landscape
    public int orientation;
    /**
     * Goes to the slot both through setMuted and as volume 0 when muted, 1 otherwise.
     */
    public boolean muted = false;

    // for extra data
    public String extra = null;

    /**
     * Returned by getTag and used for every log line of this class.
     */
    public String logTag = "RewardVideoAd";


    // a load request is outstanding, so no other load is started until it finishes
    public boolean loadRequested = false;
    /**
     * Set by the load and cache callbacks, cleared only by a load failure.
     */
    public boolean adLoaded = false;


    /**
     * The ad id becomes the inherited tag, which getAdSlot, getPlacementId and getAdUnitId all
     * return; portrait true gives orientation 1, false gives 2.
     */
    public RewardVideoAd(Activity activity, String adId, boolean portrait, boolean muted) {
        super(activity);
        tag = adId;

        if (portrait)
            orientation = 1;
        else
            orientation = 2;

        this.muted = muted;

    }

    /**
     * With a ready ad it shows only when an activity is bound and PayMgr reports the VIP expired,
     * and otherwise does nothing this round; without a ready ad it starts a load, which
     * requestLoad ignores while one is outstanding.
     */
    @Override
    public void onTimeout() {
        super.onTimeout();
        if(isReadyToShow())
        {
            if(activity != null && PayMgr.getInstance().isVipExpire(activity)){
                show();
            }
        }
        else
        {
            requestLoad();
        }
    }

    /**
     * adLoaded is not cleared when loadRewardAd creates a new rewardAd, so the SDK's own isReady
     * check is what rules out a fresh instance that has not loaded yet.
     */
    public boolean isReadyToShow()
    {
        return adLoaded && rewardAd != null && rewardAd.isReady();
    }


    public void requestLoad() {
        // Only one load runs at a time. loadRequested stays set until a load success, cache or
        // failure callback clears it, or loadRewardAd finds no activity.
        if (!loadRequested) {
            loadRequested = true;
            checkConfigAndLoad();
        }
    }



    /**
     * loadRequested stays set while waiting for the config, so repeated requestLoad calls do not
     * register the callback again.
     */
    public final void checkConfigAndLoad() {
        //判断config配置是否存在
        if (GMMediationAdSdk.configLoadSuccess()) {
            //直接加载广告
            LogUtils.error("AppConst.TAG", "load ad 当前config配置存在，直接加载广告");
            loadRewardAd();
        } else {
            LogUtils.error("AppConst.TAG", "load ad 当前config配置不存在，正在请求config配置....");
            //注册config回调，config配置加载完成后进行广告加载
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Runs loadRewardAd through the static helper once the SDK reports the config as loaded.
     */
    public GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e(getTag(RewardVideoAd.this), "load ad 在config 回调中加载广告");
            loadRewardAdNow(RewardVideoAd.this);
        }
    };

    public static void loadRewardAdNow(RewardVideoAd adController) {
        adController.loadRewardAd();
    }


    public final void loadRewardAd() {
        // An empty ad id or a missing activity ends the load before any SDK object is created; a
        // missing activity also clears loadRequested, so the load can run once one is bound again.
        if (TextUtils.isEmpty(tag))
        {
            return;
        }
        if (activity == null) {
            loadRequested = false;
            return;
        }
        //创建广告实例
        rewardAd = new GMRewardAd(activity, tag);

        //扩展参数Map
        Map<String, String> extraObject = new HashMap<>();
        // Per-network custom data passed to the slot with setCustomData.
        extraObject.put("pangle", "pangle media_extra");
        extraObject.put("gdt", "gdt custom data");
        extraObject.put("ks", "ks custom data");

        // Download type is 0 when TraceManager reports an attribution match and 1 otherwise;
        // orientation comes from the constructor.
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setMuted(muted)
                .setCustomData(extraObject)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("user123")//用户id
                .setUseSurfaceView(true)
                .setOrientation(orientation)
                // true : 静音  false : 有声音
                .setVolume(muted ?0f:1.0f)
                .setBidNotify(true)
                .setDownloadType(TraceManager.getInstance().isMatchAttribution() ? 0 :1)
                .build();

        //加载广告
        rewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {

            @Override
            public void onRewardVideoAdLoad() {
                // The bidding, best-price and cache-pool details are only logged, and each null
                // result is skipped.
                List<GMAdEcpmInfo> list = rewardAd.getMultiBiddingEcpm();
                if (list != null) {
                    for (GMAdEcpmInfo gmAdEcpmInfo : list) {
                        LogUtils.error(getTag(RewardVideoAd.this),"***多阶+client相关信息*** AdNetworkPlatformId" + gmAdEcpmInfo.getAdNetworkPlatformId() + "  AdNetworkRitId:" + gmAdEcpmInfo.getAdNetworkRitId() + "  ReqBiddingType:" + gmAdEcpmInfo.getReqBiddingType() + "  PreEcpm:" + gmAdEcpmInfo.getPreEcpm() + "  LevelTag:" + gmAdEcpmInfo.getLevelTag() + "  ErrorMsg:" + gmAdEcpmInfo.getErrorMsg());
                    }
                }

                //获取此广告的最佳ECPM信息
                GMAdEcpmInfo gmAdEcpmInfo = rewardAd.getBestEcpm();
                if (gmAdEcpmInfo != null) {
                    LogUtils.error(getTag(RewardVideoAd.this),"***实时填充/缓存池中价格最优的代码位信息*** AdNetworkPlatformId" + gmAdEcpmInfo.getAdNetworkPlatformId() + "  AdNetworkRitId:" + gmAdEcpmInfo.getAdNetworkRitId() + "  ReqBiddingType:" + gmAdEcpmInfo.getReqBiddingType() + "  PreEcpm:" + gmAdEcpmInfo.getPreEcpm() + "  LevelTag:" + gmAdEcpmInfo.getLevelTag() + "  ErrorMsg:" + gmAdEcpmInfo.getErrorMsg());
                }
                List<GMAdEcpmInfo> cacheList = rewardAd.getCacheList();
                if (cacheList != null) {
                    for (GMAdEcpmInfo info : cacheList) {
                        LogUtils.error(getTag(RewardVideoAd.this),"***缓存池的全部信息*** AdNetworkPlatformId" + info.getAdNetworkPlatformId() + "  AdNetworkRitId:" + info.getAdNetworkRitId() + "  ReqBiddingType:" + info.getReqBiddingType() + "  PreEcpm:" + info.getPreEcpm() + "  LevelTag:" + info.getLevelTag() + "  ErrorMsg:" + info.getErrorMsg());
                    }
                }

                // Both flags change before listener.onLoaded, so the listener sees a showable ad
                // and a later requestLoad can start a new load.
                loadRequested = false;
                adLoaded = true;
                LogUtils.error(getTag(RewardVideoAd.this), "load RewardVideo ad success !" + rewardAd.isReady());
                if (rewardAd != null) {
                    LogUtils.debug(getTag(RewardVideoAd.this), "reward ad loadinfos: " + rewardAd.getAdLoadInfoList());
                }
                if(listener != null)
                {
                    listener.onLoaded();
                }
            }

            /**
             * 广告缓存成功
             */
            @Override
            public void onRewardVideoCached() {
                // Sets the same flags as a load success but does not notify listener.
                LogUtils.debug(getTag(RewardVideoAd.this),"onRewardVideoCached....缓存成功" + rewardAd.isReady());
                loadRequested = false;
                adLoaded = true;
            }
            /**
             * 广告加载失败
             */
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                // Clearing both flags lets the next requestLoad, timeout or show try again; no
                // reload is started from here.
                loadRequested = false;
                adLoaded = false;
                ErrorLogHelper.logError(getTag(RewardVideoAd.this), "onRewardVideoLoadFail", adError);
                if (rewardAd != null) {
                    LogUtils.debug(getTag(RewardVideoAd.this), "reward ad loadinfos: " + rewardAd.getAdLoadInfoList());
                    ErrorLogHelper.logLoadError(getPlacementId(RewardVideoAd.this), null, "L", adError);
                }
            }
        });

    }

    /**
     * A null rewardAd means loadRewardAd never created an instance, and the method returns without
     * starting a load; rewardListener is installed right before each play so its callbacks reach
     * this object.
     */
    public void show()
    {
        // Any earlier reward and extra are cleared first, so closing this ad reports only a reward
        // verified during this show, with no extra.
        rewardItem = null;
        extra = null;
        if (rewardAd == null) {
            return;
        }
        if (isReadyToShow() && activity != null) {
            rewardAd.setRewardAdListener(rewardListener);
            rewardAd.showRewardAd(activity);
        }
        else if(timerStarted == false)
        {
            requestLoad();
        }
    }

    /**
     * Works like show, but extra is set only when the ad actually plays, and keeps its earlier
     * value on the other paths.
     */
    public void showWithExtra(String str)
    {
        rewardItem = null;
        if (rewardAd == null) {
            return;
        }
        if (isReadyToShow() && activity != null) {
            extra = str;
            rewardAd.setRewardAdListener(rewardListener);
            rewardAd.showRewardAd(activity);
        }
        else if(timerStarted == false)
        {
            requestLoad();
        }
    }


    /**
     * Installed on rewardAd just before each show; the callbacks update this object's flags and
     * forward events to listener.
     */
    public GMRewardedAdListener rewardListener = new GMRewardedAdListener() {

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            // Only a verified reward is kept and traced; the upload carries the shown ad's network
            // id, network slot id and price converted by TraceManager.toIntString, along with this
            // ad id.
            if(rewardItem.rewardVerify()){
                //奖励有效，记录奖励
                RewardVideoAd.this.rewardItem = rewardItem;
                if (!TextUtils.isEmpty(getAdUnitId(RewardVideoAd.this)) && getRewardAd(RewardVideoAd.this) != null) {
                        GMAdEcpmInfo showEcpm = getRewardAd(RewardVideoAd.this).getShowEcpm();
                        if (showEcpm != null) {
                                int platformId = showEcpm.getAdNetworkPlatformId();
                                String adNetworkRitId = showEcpm.getAdNetworkRitId();
                                String preEcpm = TraceManager.getInstance().toIntString(showEcpm.getPreEcpm());
                                TraceManager.getInstance().uploadEvent(platformId, getAdSlot(RewardVideoAd.this), adNetworkRitId,
                                        2, null, 4, preEcpm);
                        }
                }
            }
            LogUtils.debug(getTag(RewardVideoAd.this),"onRewardVerify：" + rewardItem.rewardVerify());
        }

        @Override
        public void onRewardedAdShow() {
            LogUtils.debug(getTag(RewardVideoAd.this),"onRewardedAdShow");
            // foreground stays false while the ad covers the activity, until onRewardedAdClosed
            // sets it back.
            showing = true;
            foreground = false;
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            ErrorLogHelper.logError(getTag(RewardVideoAd.this), "onRewardedAdShowFail", adError);
            // A failed show starts a fresh load, which requestLoad skips if one is still
            // outstanding.
            requestLoad();
        }

        @Override
        public void onRewardClick() {
            LogUtils.debug(getTag(RewardVideoAd.this),"onRewardClick");
        }

        @Override
        public void onRewardedAdClosed() {
            LogUtils.debug(getTag(RewardVideoAd.this),"onRewardedAdClosed");
            // The next load is requested before listener.onReward, and the reward passed on is
            // whatever onRewardVerify stored during this show, or null.
            showing = false;
            foreground = true;
            requestLoad();

            if(RewardVideoAd.this.listener != null){
                AdInfo   adInfo = ErrorLogHelper.createRewardInfo(getRewardItem(RewardVideoAd.this));
                RewardVideoAd.this.listener.onReward(adInfo,getExtra(RewardVideoAd.this));
            }
        }

        @Override
        public void onVideoComplete() {
            LogUtils.debug(getTag(RewardVideoAd.this),"onVideoComplete");
            // listener.onClosed is tied to video completion, not to onRewardedAdClosed.
            if (RewardVideoAd.this.listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onVideoError() {
            LogUtils.debug(getTag(RewardVideoAd.this),"onVideoError");
        }

        @Override
        public void onSkippedVideo() {
        }
    };

    /**
     * Static accessors let the anonymous callbacks reach fields through an explicit instance.
     */
    public static String getTag(RewardVideoAd adController) {
        return adController.logTag;
    }
    public static String getAdSlot(RewardVideoAd adController) {
        return adController.tag;
    }
    /**
     * Each setter returns the value it just assigned.
     */
    public static boolean setLoadRequested(RewardVideoAd adController, boolean value) {
        return adController.loadRequested = value;
    }
    public static boolean setAdLoaded(RewardVideoAd adController, boolean value) {
        return adController.adLoaded = value;
    }
    public static GMRewardAd getRewardAd(RewardVideoAd adController) {
        return adController.rewardAd;
    }
    public static String getPlacementId(RewardVideoAd adController) {
        return adController.tag;
    }
    public static boolean setShowing(RewardVideoAd adController, boolean value) {
        return adController.showing = value;
    }
    public static RewardItem getRewardItem(RewardVideoAd adController) {
        return adController.rewardItem;
    }
    public static RewardItem setRewardItem(RewardVideoAd adController, RewardItem value) {
        return adController.rewardItem = value;
    }
    public static String getExtra(RewardVideoAd adController) {
        return adController.extra;
    }
    public static String getAdUnitId(RewardVideoAd adController) {
        return adController.tag;
    }
}
