/*
 * Loads and shows a GroMore full-screen video ad for the ad unit id that the constructor stores in
 * tag. requestLoad sets loading and goes through loadWithConfig, which loads at once when the SDK
 * config is available or waits for configCallback. loadAd creates a new GMFullVideoAd and slot,
 * and its callbacks set cached and report to adCallback: onLoaded on success, onClose on failure.
 * show displays the ad with fullVideoListener attached only when isReady holds; otherwise it
 * requests a load unless timerStarted is set. The listener reports the shown ad's platform and
 * ecpm, toggles foreground, and reloads after a close or a show failure, while onTimeout chooses
 * between showing and loading.
 */
package ad.controller;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.mirotro.cmlib.pay.PayMgr;

import java.util.List;

import ads.core.AdListener;
import ads.core.InterstitialTimer;
import ads.errorlog.ErrorLogHelper;
import app.net.TraceManager;
import app.privacy.LogUtils;

/**
 * full screen广告
 */
public class FullVideoAdManager extends InterstitialTimer implements Application.ActivityLifecycleCallbacks {
    public String logTag = "TTFullVideoAd";
    /**
     * Set by requestLoad and cleared in the two load callbacks (or by loadAd when there is no
     * activity), so overlapping requestLoad calls are dropped.
     */
    public boolean loading = false;
    public boolean showing;
    public AdListener adCallback = null;
    public boolean muted = false;
    /**
     * Set by either the load or the cache callback and cleared on load failure; isReady needs it
     * together with the SDK's own ready check.
     */
    public boolean cached = false;

    /**
     * 方向
     */
    public int orientation;
    /**
     * GroMore-全屏广告
     */
    public GMFullVideoAd fullVideoAd;

    /**
     * True only when a callback has marked the ad cached and the current GMFullVideoAd also
     * reports ready; a null fullVideoAd gives false.
     */
    public boolean isReady() {
        if (cached && fullVideoAd != null && fullVideoAd.isReady()) {
            //全屏视频广告已缓存
            return true;
        }
        return false;
    }

    public FullVideoAdManager(Activity activity, String adUnitId, boolean first, boolean display, boolean muted) {
        super(activity);
        // The inherited tag field serves as the ad unit id: loadAd, the show report and the error
        // logs all read it.
        this.tag = adUnitId;
        // first selects orientation value 1, otherwise 2, and loadAd passes the value unchanged to
        // the slot builder, as it does with muted.
        if (first)
            this.orientation = 1;
        else
            this.orientation = 2;
        this.muted = muted;
    }

    public void requestLoad() {
        if (loading) return;
        // Set before loadWithConfig. When the config is not loaded yet, it stays true until
        // configCallback fires and a load callback clears it, so requestLoad calls in between are
        // ignored.
        loading = true;
        loadWithConfig();
    }

    /**
     * 监听config回调
     */
    public GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        // Calls loadAd directly; the loading flag was already set by requestLoad, which is the
        // only caller of loadWithConfig in this class.
        @Override
        public void configLoad() {
            Log.e(logTag, "load ad 在config 回调中加载广告");

            //加载广告
            loadAd();
        }
    };

    public final void loadWithConfig() {
        //判断config配置是否存在，只有存在时才能加载广告
        if (GMMediationAdSdk.configLoadSuccess()) {
            LogUtils.error("AppConst.TAG", "load ad 当前config配置存在，直接加载广告");
            //加载广告
            loadAd();
        } else {
            LogUtils.error("AppConst.TAG", "load ad 当前config配置不存在，正在请求config配置....");
            //监听config加载回调
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * 加载广告
     */
    public final void loadAd() {
        // With no unit id or activity, loading is reset so later requestLoad calls are not
        // blocked; adCallback is not notified in this case.
        if (TextUtils.isEmpty(tag) || activity == null) {
            loading = false;
            return;
        }
        // Each load builds a new GMFullVideoAd in the field; fullVideoListener is attached later
        // in show, not here.
        fullVideoAd = new GMFullVideoAd(activity, tag);

        GMAdSlotFullVideo.Builder builder = new GMAdSlotFullVideo.Builder();
        builder.setMuted(muted)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123")
                .setOrientation(orientation);

        builder.setBidNotify(true);
        // Download type 0 on an attribution match from TraceManager, and 1 otherwise.
        if (TraceManager.getInstance().isMatchAttribution()) {
            builder.setDownloadType(0);
        } else {
            builder.setDownloadType(1);
        }
        GMAdSlotFullVideo mGMAdSlotFullVideo = builder.build();

        //加载广告
        fullVideoAd.loadAd(mGMAdSlotFullVideo, new GMFullVideoAdLoadCallback() {

            @Override
            public void onFullVideoAdLoad() {

                List<GMAdEcpmInfo> multiBiddingEcpm = fullVideoAd.getMultiBiddingEcpm();
                if (multiBiddingEcpm != null) {
                    for (GMAdEcpmInfo ecpmInfo : multiBiddingEcpm) {
                        LogUtils.error(logTag, "***多阶+client相关信息*** AdNetworkPlatformId" + ecpmInfo.getAdNetworkPlatformId() + "  AdNetworkRitId:" + ecpmInfo.getAdNetworkRitId() + "  ReqBiddingType:" + ecpmInfo.getReqBiddingType() + "  PreEcpm:" + ecpmInfo.getPreEcpm() + "  LevelTag:" + ecpmInfo.getLevelTag() + "  ErrorMsg:" + ecpmInfo.getErrorMsg());
                    }
                }
                //返回实时填充/缓存池中价格最优的代码位信息
                GMAdEcpmInfo bestEcpm = fullVideoAd.getBestEcpm();
                if (bestEcpm != null) {
                    LogUtils.error(logTag, "***实时填充/缓存池中价格最优的代码位信息*** AdNetworkPlatformId" + bestEcpm.getAdNetworkPlatformId() + "  AdNetworkRitId:" + bestEcpm.getAdNetworkRitId() + "  ReqBiddingType:" + bestEcpm.getReqBiddingType() + "  PreEcpm:" + bestEcpm.getPreEcpm() + "  LevelTag:" + bestEcpm.getLevelTag() + "  ErrorMsg:" + bestEcpm.getErrorMsg());
                }
                //获取当前缓存池内的存在的及所有的广告的价格信息
                List<GMAdEcpmInfo> cacheList = fullVideoAd.getCacheList();
                if (cacheList != null) {
                    for (GMAdEcpmInfo ecpmInfo : cacheList) {
                        LogUtils.error(logTag, "***缓存池的全部信息*** AdNetworkPlatformId" + ecpmInfo.getAdNetworkPlatformId() + "  AdNetworkRitId:" + ecpmInfo.getAdNetworkRitId() + "  ReqBiddingType:" + ecpmInfo.getReqBiddingType() + "  PreEcpm:" + ecpmInfo.getPreEcpm() + "  LevelTag:" + ecpmInfo.getLevelTag() + "  ErrorMsg:" + ecpmInfo.getErrorMsg());
                    }
                }

                // loading and cached change only after the ecpm logging above; then
                // adCallback.onLoaded tells the owner that an ad can be shown.
                loading = false;
                cached = true;
                LogUtils.debug(logTag, "onFullVideoAdLoad....加载成功！");

                if (fullVideoAd != null) {
                    LogUtils.debug(logTag, "ad load infos: " + fullVideoAd.getAdLoadInfoList());
                }
                if (adCallback != null)
                    adCallback.onLoaded();
            }

            @Override
            public void onFullVideoCached() {
                // Marks the ad cached on its own, whichever of the two success callbacks arrives.
                cached = true;
                LogUtils.debug(logTag, "onFullVideoCached....缓存成功！");
            }

            @Override
            public void onFullVideoLoadFail(AdError adError) {
                // A failure clears cached so isReady turns false, and adCallback receives onClose,
                // the same call used after a closed ad.
                loading = false;
                cached = false;
                ErrorLogHelper.logError(logTag, "onFullVideoLoadFail", adError);
                if (fullVideoAd != null) {
                    LogUtils.error(logTag, "ad load infos: " + fullVideoAd.getAdLoadInfoList());
                    ErrorLogHelper.logLoadError(tag, fullVideoAd.getAdLoadInfoList(), "L", adError);
                }
                if (adCallback != null)
                    adCallback.onClose();
            }
        });
    }

    public void show() {
        if (fullVideoAd == null)
            return;
        // A ready ad gets fullVideoListener attached just before showFullAd. Otherwise a load
        // starts, but not while the inherited timerStarted flag is set.
        if (isReady() && activity != null) {
            fullVideoAd.setFullVideoAdListener(fullVideoListener);
            fullVideoAd.showFullAd(activity);
        } else {
            if (!timerStarted)
                requestLoad();
        }
    }

    public GMFullVideoAdListener fullVideoListener = new GMFullVideoAdListener() {
        @Override
        public void onFullVideoAdShow() {
            if (!TextUtils.isEmpty(tag)) {
                LogUtils.debug(logTag, "onFullVideoAdShow：" + tag);
            }
            showing = true;
            // foreground is set false while the ad is on screen and set back to true in
            // onFullVideoAdClosed.
            foreground = false;
            if (!TextUtils.isEmpty(tag) && fullVideoAd != null) {
                //获取当前展示广告的网络平台
                GMAdEcpmInfo showEcpm = fullVideoAd.getShowEcpm();
                if (showEcpm != null) {
                    int adNetworkPlatformId = showEcpm.getAdNetworkPlatformId();
                    String ritId = showEcpm.getAdNetworkRitId();
                    String ecpm = TraceManager.getInstance().toIntString(showEcpm.getPreEcpm());
                    // Same upload call as the banner show event, with tag as the unit id and 4 in
                    // place of 6 in the fourth argument.
                    TraceManager.getInstance().uploadEvent(adNetworkPlatformId, tag, ritId, 4, null, 4, ecpm);
                }
            }
            if (adCallback != null)
                adCallback.onAdInfo(null);
        }

        @Override
        public void onVideoError() {
            LogUtils.debug(logTag, "onVideoError");
        }

        @Override
        public void onRewardVerify(@NonNull RewardItem rewardItem) {
            return;
        }

        @Override
        public void onFullVideoAdShowFail(AdError adError) {
            ErrorLogHelper.logError(logTag, "onFullVideoAdShowFail", adError);
            if (fullVideoAd != null)
                ErrorLogHelper.logLoadError(tag, null, "S", adError);
            // A show failure reloads through requestLoad, so nothing is started if a load is
            // already in progress, and adCallback is not told.
            requestLoad();
        }

        @Override
        public void onFullVideoAdClick() {
            LogUtils.debug(logTag, "onFullVideoAdClick");

        }

        @Override
        public void onFullVideoAdClosed() {
            LogUtils.debug(logTag, "onFullVideoAdClosed");
            // foreground is restored and a reload requested before adCallback.onClose, so the
            // owner learns of the close after the next load is already under way.
            foreground = true;
            requestLoad();
            if (adCallback != null)
                adCallback.onClose();
        }

        @Override
        public void onVideoComplete() {
            LogUtils.debug(logTag, "onVideoComplete");

        }

        @Override
        public void onSkippedVideo() {
            LogUtils.debug(logTag, "onSkippedVideo");
        }
    };

    // 计时结束：已就绪则按条件展示，否则加载
    @Override
    public void onTimeout() {
        // Parent handling runs first. A ready ad is shown only when PayMgr reports the VIP period
        // as expired; otherwise it stays cached for the next call.
        super.onTimeout();
        if (isReady()) {
            // A null activity also skips the show. When no ad is ready, requestLoad runs whatever
            // the VIP state is, still subject to the loading guard.
            if (activity != null && PayMgr.getInstance().isVipExpire(activity)) {
                show();
            }
        } else {
            requestLoad();
        }
    }
}
