/*
 * Wraps one full-screen interstitial slot of the mediation SDK in a load-and-show cycle driven by
 * the inherited InterstitialTimer. requestLoad guards doLoad with the loading flag, doLoad builds
 * a fresh GMInterstitialFullAd, and its load callback updates loading and loaded. show plays the
 * ad only when isAdReady holds, and otherwise asks for a load. onTimeout either shows a ready ad
 * or starts a load, and adListener requests the next load when the ad closes or fails to show. An
 * optional AdListener hears onLoaded, onAdInfo and onClose.
 */
package ad.controller;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ads.core.AdListener;
import ads.core.InterstitialTimer;
import ads.errorlog.ErrorLogHelper;
import app.net.TraceManager;
import app.privacy.LogUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.mirotro.cmlib.pay.PayMgr;
import com.peltetor.adlib.ads.custom.CustomCallBack;

import java.util.List;

/**
 * tag, activity, timerStarted and foreground are not declared here, so they come from
 * InterstitialTimer; tag holds the slot id given to the constructor.
 */
public class InterFullScreenAd extends InterstitialTimer implements Application.ActivityLifecycleCallbacks{
    public String logTag = "InterFullScreenAd";
    public GMInterstitialFullAd interstitialFullAd;
    /**
     * Set by requestLoad and cleared by either load callback or by doLoad's guard branch; while it
     * is true, requestLoad does nothing.
     */
    public boolean loading = false;
    /**
     * Optional; every call site checks it for null first.
     */
    public AdListener listener = null;
    /**
     * 1 when built for landscape, 2 otherwise, passed unchanged to the slot builder's
     * setOrientation.
     */
    public int orientation;
    public boolean muted = false;
    /**
     * Set by the load and cache callbacks and cleared on load failure; isAdReady also needs the
     * SDK object's own isReady, so loaded alone does not allow a show.
     */
    public boolean loaded = false;
    /**
     * Set true in onInterstitialFullShow; in this class only setShown changes it afterwards.
     */
    public boolean shown;

    public InterFullScreenAd(Activity activity, String slotId, boolean isLandScape, boolean muted) {
        super(activity);
        this.tag = slotId;
        if(isLandScape){
            this.orientation = 1;
        }else{
            this.orientation = 2;
        }
        this.muted = muted;
    }

    /**
     * Does nothing until a load has created interstitialFullAd. After that it plays the ad when it
     * is ready and an activity exists, or else requests a load if the timer is not running.
     * Exceptions from the SDK are logged and swallowed.
     */
    public void show(){
        try {
            if(interstitialFullAd != null){
                LogUtils.debug(logTag,"77777："+isAdReady());
                if(isAdReady() && activity != null){
                    LogUtils.debug(logTag,"8888："+isAdReady());
                    // The listener is attached right before each showAd, so the show callbacks
                    // below reach this instance.
                    interstitialFullAd.setAdInterstitialFullListener(adListener);
                    interstitialFullAd.showAd(activity);
                }else if(!timerStarted){
                    requestLoad();
                }
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "showAd:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * After the inherited timeout handling, a ready ad is shown only when PayMgr.isVipExpire
     * returns true for the activity; an ad that is not ready triggers requestLoad instead.
     */
    @Override
    public void onTimeout() {
        super.onTimeout();
        if(isAdReady()){
            if(activity != null){
                if(PayMgr.getInstance().isVipExpire(activity)){
                    show();
                }
            }
        }else {
            requestLoad();
        }
    }

    /**
     * True only when a load callback set loaded and the SDK object exists and reports isReady.
     */
    public boolean isAdReady(){
        if(loaded){
            if(interstitialFullAd != null && interstitialFullAd.isReady()){
                return true;
            }
        }
        return false;
    }

    /**
     * Both guards matter: loading blocks a second request while one is in flight, and isAdReady
     * keeps doLoad from overwriting an ad that can still be shown.
     */
    public void requestLoad() {
        if(!loading && !isAdReady()){ // 正在加载的过程中，避免重复加载
            loading = true;
            doLoad();
        }
    }

    /**
     * Each call builds a new GMInterstitialFullAd and replaces the previous one. When tag is empty
     * or activity is null, only the loading flag is cleared, so a later requestLoad can load.
     */
    public final void doLoad(){
        if (!TextUtils.isEmpty(tag) && activity != null) {
            interstitialFullAd = new GMInterstitialFullAd(activity, tag);

            GMAdSlotInterstitialFull.Builder builder = new GMAdSlotInterstitialFull.Builder();
            // Slot settings: per-network options from GMAdOptionUtil, a 600x600 image size, volume
            // 0 when muted or 0.5 otherwise, and the constructor's orientation.
            builder.setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()) // 百度配置信息
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()) // 广点通配置信息
                    .setImageAdSize(600,600)
                    .setVolume(muted? 0 : 0.5f)
                    .setMuted(muted)
                    .setUserID("user123") // 用户id
                    .setOrientation(orientation); // 期望视频的播放方向

            builder.setBidNotify(true);

            //点击跳转类型
            if(TraceManager.getInstance().isMatchAttribution()){
                // The download type is 0 when TraceManager reports isMatchAttribution, and 1
                // otherwise.
                builder.setDownloadType(0);
            }else {
                builder.setDownloadType(1);
            }

            GMAdSlotInterstitialFull adSlot = builder.build();

            //加载广告
            interstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
                @Override
                public void onInterstitialFullAdLoad() {
                    // The success path first logs the SDK's bidding data: the multi-level ecpm
                    // list, the best ecpm entry and the cache pool, each skipped when null. This
                    // logging changes no state.
                    List<GMAdEcpmInfo> list = getFullAd(InterFullScreenAd.this).getMultiBiddingEcpm();
                    if (list != null) {
                        for (GMAdEcpmInfo info : list) {
                            LogUtils.error(getTag(InterFullScreenAd.this),"多阶+client相关信息" +
                                    " AdNetworkPlatformId" + info.getAdNetworkPlatformId() + "  AdNetworkRitId:" + info.getAdNetworkRitId()
                                    + "  ReqBiddingType:" + info.getReqBiddingType()+"  PreEcpm:"+info.getPreEcpm()+ "  LevelTag:" + info.getLevelTag()
                                    + "  ErrorMsg:" + info.getErrorMsg());
                        }
                    }

                    GMAdEcpmInfo bestEcpm = getFullAd(InterFullScreenAd.this).getBestEcpm();
                    if(bestEcpm != null){
                        LogUtils.error(getTag(InterFullScreenAd.this),"***实时填充/缓存池中价格最优的代码位信息*** AdNetworkPlatformId" + bestEcpm.getAdNetworkPlatformId() + "  AdNetworkRitId:"
                                + bestEcpm.getAdNetworkRitId()+ "  ReqBiddingType:" + bestEcpm.getReqBiddingType()
                                +"  PreEcpm:"+bestEcpm.getPreEcpm()+ "  LevelTag:" + bestEcpm.getLevelTag() + "  ErrorMsg:" + bestEcpm.getErrorMsg());
                    }

                    List<GMAdEcpmInfo> cacheList = getFullAd(InterFullScreenAd.this).getCacheList();
                    if(cacheList != null){
                        for (GMAdEcpmInfo info : cacheList) {
                            LogUtils.error(getTag(InterFullScreenAd.this),"***缓存池的全部信息*** AdNetworkPlatformId" + info.getAdNetworkPlatformId() + "  AdNetworkRitId:" + info.getAdNetworkRitId()
                                    + "  ReqBiddingType:" + info.getReqBiddingType()+"  PreEcpm:"+info.getPreEcpm()+ "  LevelTag:" + info.getLevelTag()
                                    + "  ErrorMsg:" + info.getErrorMsg());
                        }
                    }

                    // Clearing loading and setting loaded is what lets isAdReady pass and lets a
                    // later requestLoad run again.
                    loading = false;
                    loaded = true;
                    LogUtils.error(getTag(InterFullScreenAd.this),"load interaction ad success ! ");
                    if (getFullAd(InterFullScreenAd.this) != null) {
                        LogUtils.debug(getTag(InterFullScreenAd.this),"ad load infos: " + getFullAd(InterFullScreenAd.this).getAdLoadInfoList());
                    }
                    // onLoaded fires after the flags are updated, so a listener that calls show
                    // from here finds loaded already true.
                    if(listener != null)listener.onLoaded();
                }

                @Override
                public void onInterstitialFullLoadFail(@NonNull AdError adError) {
                    // Both flags are reset so the next requestLoad can retry. The listener then
                    // hears onClose, the same callback a closed ad produces.
                    loading = false;
                    loaded = false;
                    //加载全屏视频广告失败
                    ErrorLogHelper.logError(getTag(InterFullScreenAd.this),"onInterstitialFullLoadFail",adError);
                    if (getFullAd(InterFullScreenAd.this) != null) {
                        LogUtils.debug(getTag(InterFullScreenAd.this),"ad load infos: " + getFullAd(InterFullScreenAd.this).getAdLoadInfoList());
                        // The load failure is reported with the slot id, the SDK's load info list
                        // and the "L" marker; show failures use "S" with no list.
                        ErrorLogHelper.logLoadError(getSlotId(InterFullScreenAd.this),getFullAd(InterFullScreenAd.this).getAdLoadInfoList(),
                                "L",adError);
                    }
                    if(listener != null)listener.onClose();
                }

                @Override
                public void onInterstitialFullCached() {
                    // Cache completion sets the same flags as a successful load but does not
                    // notify the listener.
                    loading = false;
                    loaded = true;
                    //广告资源缓存成功
                    LogUtils.debug(getTag(InterFullScreenAd.this),"onFullVideoCached....缓存成功！");
                }
            });
        } else {
            loading = false;
        }
    }

    /**
     * One listener instance is shared by every showing. It marks shown, toggles the inherited
     * foreground flag, and reports the shown ad's ecpm. It also requests the next load after a
     * close or a failed show.
     */
    public GMInterstitialFullAdListener adListener = new GMInterstitialFullAdListener() {
        @Override
        public void onInterstitialFullShow() {
            //插屏广告展示
            LogUtils.debug(getTag(InterFullScreenAd.this),"onInterstitialFullShow");
            shown = true;
            // foreground stays false while the ad is on screen and is set back to true in
            // onInterstitialFullClosed.
            foreground = false;
            //上报展示广告的ecpm信息
            if (!TextUtils.isEmpty(getShowSlotId(InterFullScreenAd.this)) && (getFullAd(InterFullScreenAd.this) != null) ){
                GMAdEcpmInfo showEcpm = getFullAd(InterFullScreenAd.this).getShowEcpm();
                if (showEcpm != null) {
                    int mAdNetworkPlatformId = showEcpm.getAdNetworkPlatformId();
                    String mAdNetworkRitId = showEcpm.getAdNetworkRitId();
                    // The ecpm string from toIntString is uploaded with codes 7 and 4
                    // (InterstitialAd passes 3 instead of 7). When it is non-empty, it is parsed
                    // back to a double for CustomCallBack.
                    String ecpm = TraceManager.getInstance().toIntString(showEcpm.getPreEcpm());
                    TraceManager.getInstance().uploadEvent(mAdNetworkPlatformId,getEcpmSlotId(InterFullScreenAd.this), mAdNetworkRitId, 7,null,4,ecpm);
                    if (!TextUtils.isEmpty(ecpm)) {
                        CustomCallBack.getInstance().sendNotificationUnifiedInterstitialFullAD(Double.parseDouble(ecpm));
                    }
                }
            }
            // onAdInfo always receives null from this controller.
            if(listener != null)listener.onAdInfo(null);
        }

        @Override
        public void onInterstitialFullClick() {
            //插屏广告点击
            LogUtils.debug(getTag(InterFullScreenAd.this),"onInterstitialFullClick");
        }

        @Override
        public void onInterstitialFullClosed() {
            //插屏广告展示关闭
            LogUtils.debug(getTag(InterFullScreenAd.this),"onInterstitialFullClosed");
            // foreground is restored and a new load is requested before the listener's onClose
            // runs.
            foreground = true;
            requestLoad();
            if(listener != null)listener.onClose();
        }

        @Override
        public void onAdLeftApplication() {
            //广告触发离开应用回调
            LogUtils.debug(getTag(InterFullScreenAd.this),"onAdLeftApplication");
        }

        @Override
        public void onAdOpened() {
            //广告打开回调
            LogUtils.debug(getTag(InterFullScreenAd.this),"onAdOpened");
        }

        @Override
        public void onInterstitialFullShowFail(@NonNull AdError adError) {
            //插屏广告展示失败
            ErrorLogHelper.logError(getTag(InterFullScreenAd.this),"onInterstitialFullShowFail",adError);
            if (getFullAd(InterFullScreenAd.this) != null) {
                // The show failure is reported with the "S" marker and no load info list.
                // requestLoad then tries for a fresh ad, but does nothing if the current one still
                // passes isAdReady.
                ErrorLogHelper.logLoadError(getReportSlotId(InterFullScreenAd.this),null,"S",adError);
            }
            requestLoad();
        }

        @Override
        public void onRewardVerify(@NonNull RewardItem rewardItem) {
        }

        @Override
        public void onSkippedVideo() {
            //插屏广告播放跳过
            LogUtils.debug(getTag(InterFullScreenAd.this),"onSkippedVideo");
        }

        @Override
        public void onVideoComplete() {
            //插屏广告播放完毕
            LogUtils.debug(getTag(InterFullScreenAd.this),"onVideoComplete");
        }

        @Override
        public void onVideoError() {
            //插屏广告播放失败
            LogUtils.debug(getTag(InterFullScreenAd.this),"onVideoError");
        }
    };

    /**
     * Static accessors used by the anonymous callbacks; each reads or writes one field of the
     * given instance, and each setter returns the value it stored.
     */
    public static String getTag(InterFullScreenAd adController) {
        return adController.logTag;
    }

    public static boolean setLoading(InterFullScreenAd adController, boolean loading) {
        adController.loading = loading;
        return loading;
    }

    public static boolean setLoaded(InterFullScreenAd adController, boolean loaded) {
        adController.loaded = loaded;
        return loaded;
    }

    public static GMInterstitialFullAd getFullAd(InterFullScreenAd adController) {
        return adController.interstitialFullAd;
    }

    /**
     * getSlotId, getShowSlotId, getEcpmSlotId and getReportSlotId all return tag, the slot id
     * passed to the constructor.
     */
    public static String getSlotId(InterFullScreenAd adController) {
        return adController.tag;
    }

    public static boolean setShown(InterFullScreenAd adController, boolean shown) {
        adController.shown = shown;
        return shown;
    }

    public static String getShowSlotId(InterFullScreenAd adController) {
        return adController.tag;
    }

    public static String getEcpmSlotId(InterFullScreenAd adController) {
        return adController.tag;
    }

    public static String getReportSlotId(InterFullScreenAd adController) {
        return adController.tag;
    }
}
