/*
 * Loads a GroMore mediation banner for one ad unit and places its view in the given FrameLayout.
 * The constructor calls loadOnConfigReady, which loads at once when the SDK config is available or
 * registers configCallback so that requestBannerLoad runs once the config arrives.
 * requestBannerLoad builds a fresh GMBannerAd sized to the screen width. When that load completes
 * with a ready ad, its view is swapped into the container. A not-ready result or a show failure
 * goes through reloadIfStale, which allows one reload per ten seconds using lastLoadTime, and the
 * loading flag drops requests made while one is still outstanding.
 */
package ad.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import java.util.List;

import ads.core.DisplayUtils;
import ads.errorlog.ErrorLogHelper;
import ads.errorlog.ViewUtil;
import app.net.TraceManager;
import app.privacy.LogUtils;

/**
 * 管理banner
 */
public class BannerAdManager {
    public String tag = "BannerAd";
    public String adUnitId;
    public GMBannerAd bannerAd = null;
    public Activity activity = null;
    public FrameLayout container;
    /**
     * True from the start of requestBannerLoad until one of its load callbacks runs. Both
     * configCallback and reloadIfStale lead into requestBannerLoad, so this flag keeps their
     * requests from stacking.
     */
    public boolean loading = false;
    /**
     * Epoch milliseconds of the last reload that reloadIfStale let through. It starts at 0, so the
     * first reloadIfStale call passes, and requestBannerLoad never updates it.
     */
    public long lastLoadTime;
    /**
     * 监听config回调
     */
    public GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        // Registered by loadOnConfigReady only while the SDK config is not yet loaded. It loads
        // through requestBannerLoad, so the loading guard still applies.
        @Override
        public void configLoad() {
            LogUtils.error(tag, "load ad 在config 回调中加载广告");
            //加载广告
            requestBannerLoad();
        }
    };

    public BannerAdManager(Activity activity, String adUnit, FrameLayout container) {
        this.activity = activity;
        this.adUnitId = adUnit;
        this.container = container;
        // The load starts inside the constructor, so activity, adUnitId and container must be
        // assigned above this call; requestBannerLoad returns without loading if activity is null
        // or adUnitId is empty.
        loadOnConfigReady();
    }

    /**
     * 加载
     */
    public final void loadOnConfigReady() {
        //判断config配置是否存在，只有存在时才能加载广告
        if (GMMediationAdSdk.configLoadSuccess()) {
            LogUtils.error(tag, "load ad 当前config配置存在，直接加载广告");
            //加载广告
            requestBannerLoad();
        } else {
            LogUtils.error(tag, "load ad 当前config配置不存在，正在请求config配置....");
            //监听config加载回调
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Attached to each new GMBannerAd in requestBannerLoad, and its callbacks read the bannerAd
     * field, which is the most recently created ad.
     */
    public GMBannerAdListener adListener = new GMBannerAdListener() {
        @Override
        public void onAdClicked() {
            LogUtils.debug(tag, "onAdClicked");
        }

        @Override
        public void onAdShow() {
            LogUtils.debug(tag, "onAdShow");
            // Reports only for a known unit and a live ad.
            if (!TextUtils.isEmpty(adUnitId) && bannerAd != null) {
                //获取当前展示广告的网络平台
                GMAdEcpmInfo showEcpm = bannerAd.getShowEcpm();
                if (showEcpm != null) {
                    // The platform id, the network rit id and the pre-ecpm converted by
                    // TraceManager.toIntString are sent as one show event, with this manager's
                    // adUnitId as the unit.
                    int adNetworkPlatformId = showEcpm.getAdNetworkPlatformId();
                    String ritId = showEcpm.getAdNetworkRitId();
                    String ecpm = TraceManager.getInstance().toIntString(showEcpm.getPreEcpm());
                    TraceManager.getInstance().uploadEvent(adNetworkPlatformId, adUnitId, ritId, 6, null, 4, ecpm);
                }
            }
        }

        @Override
        public void onAdShowFail(AdError adError) {
            ErrorLogHelper.logError(tag, "banner onAdShowFail", adError);
            if (bannerAd != null)
                ErrorLogHelper.logLoadError(adUnitId, null, "S", adError);
            // A failed show asks for a reload, but reloadIfStale ignores it if another reload
            // passed within the last ten seconds.
            reloadIfStale();
        }

        @Override
        public void onAdClosed() {
            LogUtils.debug(tag, "onAdClosed");
            // Closing the banner only empties the container; no new ad is requested here.
            if (container != null) {
                container.removeAllViews();
            }
        }

        @Override
        public void onAdLeftApplication() {
            LogUtils.debug(tag, "onAdLeftApplication");
        }

        @Override
        public void onAdOpened() {
            LogUtils.debug(tag, "onAdOpened");
        }
    };


    /**
     * 加载
     */
    public final void requestBannerLoad() {
        // loading is cleared by onAdLoaded or onAdFailedToLoad (or here when there is nothing to
        // load), so calls made while a request is outstanding are dropped.
        if (loading) return;
        // Set before the argument check, which resets it on return; otherwise a missing activity
        // or unit id would leave loading true and block every later call.
        loading = true;
        if (activity == null || TextUtils.isEmpty(adUnitId)) {
            loading = false;
            return;
        }
        // The previous ad is destroyed before the field is reassigned, since the reference to it
        // is lost afterwards.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = new GMBannerAd(activity, adUnitId);
        bannerAd.setAdBannerListener(adListener);
        // Example: if pxToDip turns the screen width into 360, then heightDp = (int)(360 / 6.4f) =
        // (int)56.25 = 56, so the slot asks for a 360 x 56 dp image.
        int widthPx = activity.getResources().getDisplayMetrics().widthPixels;
        int widthDp = DisplayUtils.pxToDip(this.activity, widthPx);
        // 宽高比 6.4:1
        int heightDp = (int) (widthDp / 6.4f);
        LogUtils.debug(tag, "widthDp：" + widthDp + " heightDp：" + heightDp);

        //创建适配广告宽的banner参数，两个参数都是dp
        GMAdSlotBanner.Builder builder = new GMAdSlotBanner.Builder();
        builder.setBannerSize(6).setImageAdSize(widthDp, heightDp)
                .setAllowShowCloseBtn(true);

        builder.setBidNotify(true);
        // Download type 0 is chosen when TraceManager reports an attribution match, and 1
        // otherwise.
        if (TraceManager.getInstance().isMatchAttribution()) {
            builder.setDownloadType(0);
        } else {
            builder.setDownloadType(1);
        }
        GMAdSlotBanner mGMAdSlotBanner = builder.build();
        //加载广告
        bannerAd.loadAd(mGMAdSlotBanner, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                // Cleared first so that a reload started by reloadIfStale further down is not
                // dropped by the loading guard.
                loading = false;
                List<GMAdEcpmInfo> multiBiddingEcpm = bannerAd.getMultiBiddingEcpm();
                if (multiBiddingEcpm != null) {
                    for (GMAdEcpmInfo ecpmInfo : multiBiddingEcpm) {
                        LogUtils.error(tag, "***多阶+client相关信息*** AdNetworkPlatformId" + ecpmInfo.getAdNetworkPlatformId() + "  AdNetworkRitId:" + ecpmInfo.getAdNetworkRitId() + "  ReqBiddingType:" + ecpmInfo.getReqBiddingType() + "  PreEcpm:" + ecpmInfo.getPreEcpm() + "  LevelTag:" + ecpmInfo.getLevelTag() + "  ErrorMsg:" + ecpmInfo.getErrorMsg());
                    }
                }
                //返回实时填充/缓存池中价格最优的代码位信息
                GMAdEcpmInfo bestEcpm = bannerAd.getBestEcpm();
                if (bestEcpm != null) {
                    LogUtils.error(tag, "***实时填充/缓存池中价格最优的代码位信息*** AdNetworkPlatformId" + bestEcpm.getAdNetworkPlatformId() + "  AdNetworkRitId:" + bestEcpm.getAdNetworkRitId() + "  ReqBiddingType:" + bestEcpm.getReqBiddingType() + "  PreEcpm:" + bestEcpm.getPreEcpm() + "  LevelTag:" + bestEcpm.getLevelTag() + "  ErrorMsg:" + bestEcpm.getErrorMsg());
                }
                //获取当前缓存池内的存在的及所有的广告的价格信息
                List<GMAdEcpmInfo> cacheList = bannerAd.getCacheList();
                if (cacheList != null) {
                    for (GMAdEcpmInfo ecpmInfo : cacheList) {
                        LogUtils.error(tag, "***缓存池的全部信息*** AdNetworkPlatformId" + ecpmInfo.getAdNetworkPlatformId() + "  AdNetworkRitId:" + ecpmInfo.getAdNetworkRitId() + "  ReqBiddingType:" + ecpmInfo.getReqBiddingType() + "  PreEcpm:" + ecpmInfo.getPreEcpm() + "  LevelTag:" + ecpmInfo.getLevelTag() + "  ErrorMsg:" + ecpmInfo.getErrorMsg());
                    }
                }

                if (bannerAd != null) {
                    // An ad that loaded but is not ready is not shown. A throttled reload is tried
                    // instead, and the container keeps its current content.
                    if (!bannerAd.isReady()) {
                        LogUtils.debug(tag, "000 isReady is false");
                        reloadIfStale();
                    } else {
                        View adView = bannerAd.getBannerView();
                        if (adView != null && container != null) {
                            //添加到容器前先处理广告视图
                            ViewUtil.prepareAdView(adView);
                            // Clearing before adding keeps a single banner view in the container
                            // when a reload replaces an earlier one.
                            container.removeAllViews();
                            container.addView(adView);
                        }
                    }

                    LogUtils.error(tag, "adNetworkPlatformId: " + bannerAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + bannerAd.getAdNetworkRitId() + "   preEcpm: " + bannerAd.getPreEcpm());
                }
                LogUtils.info(tag, "banner load success ");
                if (bannerAd != null) {
                    LogUtils.debug(tag, "banner adLoadInfo:" + bannerAd.getAdLoadInfoList().toString());
                }
            }

            /**
             * 失败回调
             */
            @Override
            public void onAdFailedToLoad(AdError adError) {
                // Load failures only log, passing the SDK's load info list. Unlike show failures
                // they start no reload, so nothing new is shown until a load is requested again.
                loading = false;
                ErrorLogHelper.logError(tag, "banner onAdFailedToLoad", adError);
                if (bannerAd != null) {
                    LogUtils.error(tag, "banner adLoadInfo:" + bannerAd.getAdLoadInfoList().toString());
                    ErrorLogHelper.logLoadError(adUnitId, bannerAd.getAdLoadInfoList(), "L", adError);
                }
            }
        });
    }

    // 距上次重新加载超过10秒才重新加载
    public final void reloadIfStale() {
        long now = System.currentTimeMillis();
        // Example: reload requests at 100000 and 104000 ms. The first passes (100000 - 0 > 10000)
        // and stores 100000. The second is dropped because 4000 is not above 10000, and a request
        // at 110001 would pass.
        if (now - lastLoadTime > 10000) {
            LogUtils.debug(tag, "reload");
            lastLoadTime = now;
            loadOnConfigReady();
        }
    }

}
