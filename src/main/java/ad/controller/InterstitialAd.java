/*
 * Runs the same load-and-show cycle as the full-screen controller for the SDK's plain interstitial
 * slot, with one extra step. Before building an ad it checks whether the SDK config has loaded,
 * and if not it registers configCallback so doLoad runs once the config arrives. requestLoad leads
 * to loadWhenReady and then doLoad, whose callback updates the loading and loaded flags. show
 * plays the ad when isAdReady holds, and onTimeout shows or loads. adListener reports ecpm,
 * toggles foreground and requests the next load after a close or a failed show.
 */
package ad.controller;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import ads.core.AdListener;
import ads.core.InterstitialTimer;
import ads.errorlog.ErrorLogHelper;
import app.net.TraceManager;
import app.privacy.LogUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.mirotro.cmlib.pay.PayMgr;
import com.peltetor.adlib.ads.custom.CustomCallBack;

import java.util.List;

/**
 * tag, activity, timerStarted and foreground are inherited from InterstitialTimer; tag holds the
 * slot id.
 */
public class InterstitialAd extends InterstitialTimer implements Application.ActivityLifecycleCallbacks{
    public String logTag="InterstitialAd";
    public GMInterstitialAd interstitialAd;
    /**
     * Set by requestLoad and cleared by a load callback or doLoad's guard. It stays true while the
     * config is pending, so repeated requestLoad calls do not register configCallback again.
     */
    public boolean loading = false;
    public AdListener listener = null;
    /**
     * Set on load success and cleared on load failure; isAdReady also needs the SDK's isReady.
     */
    public boolean loaded = false;
    public boolean shown;

    public InterstitialAd(Activity activity,String slotId) {
        super(activity);
        this.tag = slotId;
    }

    /**
     * Does nothing until a load has created interstitialAd. There is no try/catch here, so an
     * exception from the SDK reaches the caller.
     */
    public void show(){
        if(interstitialAd != null){
            if(isAdReady() && activity != null){
                // Attaching the listener before each showAd routes the show callbacks to this
                // instance.
                interstitialAd.setAdInterstitialListener(adListener);
                interstitialAd.showAd(activity);
            }else if(!timerStarted){
                requestLoad();
            }
        }
    }

    /**
     * A ready ad is shown only when PayMgr.isVipExpire returns true for the activity; an ad that
     * is not ready triggers requestLoad.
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
     * True only when loaded is set and the SDK object exists and reports isReady.
     */
    public boolean isAdReady(){
        if(loaded){
            if(interstitialAd != null && interstitialAd.isReady()){
                return true;
            }
        }
        return false;
    }

    /**
     * Only loading is checked, not isAdReady, so calling this with a ready ad still starts a new
     * load that replaces interstitialAd.
     */
    public void requestLoad() {
        if(!loading){ // 正在加载的过程中，避免重复加载
            loading = true;
            loadWhenReady();
        }
    }

    /**
     * The SDK calls this after registerConfigCallback once the config is available. It goes
     * straight to doLoad through onConfigLoaded, with loading still true from requestLoad.
     */
    public GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {

            Log.e(getTag(InterstitialAd.this),"load ad 在config 回调中加载广告");
            onConfigLoaded(InterstitialAd.this);
        }
    };

    /**
     * Either loads now or defers to configCallback; on both paths loading stays true until a load
     * callback or doLoad's guard clears it.
     */
    public final void loadWhenReady() {
        //判断config是否加载成功，成功即可直接请求广告，失败则需要等待成功回调
        if (GMMediationAdSdk.configLoadSuccess()) {
            LogUtils.error(logTag,"load ad 当前config配置存在，直接加载广告");
            //config配置存在，直接执行加载
            doLoad();
        } else {
            LogUtils.error(logTag,"load ad 当前config配置不存在，正在请求config配置....");
            //调用注册回调
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Each call creates a new GMInterstitialAd and replaces the previous one. With no slot id or
     * activity it only clears the loading flag, so a later requestLoad can load.
     */
    public final void doLoad(){
        if (!TextUtils.isEmpty(tag) && activity != null) {
            interstitialAd = new GMInterstitialAd(activity, tag);

            GMAdSlotInterstitial.Builder builder = new GMAdSlotInterstitial.Builder();
            // Slot settings: per-network options from GMAdOptionUtil, a 600x600 image size and
            // volume 0.5. This slot sets no mute or orientation.
            builder.setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()) // 百度配置信息
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()) // 广点通配置信息
                    .setImageAdSize(600,600)
                    .setVolume(0.5f);
            builder.setBidNotify(true);

            //点击跳转类型
            if(TraceManager.getInstance().isMatchAttribution()){
                // The download type is 0 when TraceManager reports isMatchAttribution, and 1
                // otherwise.
                builder.setDownloadType(0);
            }else {
                builder.setDownloadType(1);
            }

            GMAdSlotInterstitial adSlot = builder.build();

            interstitialAd.loadAd(adSlot, new GMInterstitialAdLoadCallback() {
                @Override
                public void onInterstitialLoad() {
                    //广告数据加载成功
                    List<GMAdEcpmInfo> list = getInterstitialAd(InterstitialAd.this).getMultiBiddingEcpm();
                    // The SDK's bidding lists and best ecpm are logged, each skipped when null;
                    // none of this changes state.
                    if (list != null) {
                        for (GMAdEcpmInfo info : list) {
                            LogUtils.error(getTag(InterstitialAd.this),"多阶+client相关信息" +
                                    " AdNetworkPlatformId" + info.getAdNetworkPlatformId() + "  AdNetworkRitId:" + info.getAdNetworkRitId()
                                    + "  ReqBiddingType:" + info.getReqBiddingType()+"  PreEcpm:"+info.getPreEcpm()+ "  LevelTag:" + info.getLevelTag()
                                    + "  ErrorMsg:" + info.getErrorMsg());
                        }
                    }

                    GMAdEcpmInfo bestEcpm = getInterstitialAd(InterstitialAd.this).getBestEcpm();
                    if(bestEcpm != null){
                        LogUtils.error(getTag(InterstitialAd.this),"***实时填充/缓存池中价格最优的代码位信息*** AdNetworkPlatformId" + bestEcpm.getAdNetworkPlatformId() + "  AdNetworkRitId:"
                                + bestEcpm.getAdNetworkRitId()+ "  ReqBiddingType:" + bestEcpm.getReqBiddingType()
                                +"  PreEcpm:"+bestEcpm.getPreEcpm()+ "  LevelTag:" + bestEcpm.getLevelTag() + "  ErrorMsg:" + bestEcpm.getErrorMsg());
                    }

                    List<GMAdEcpmInfo> cacheList = getInterstitialAd(InterstitialAd.this).getCacheList();
                    if(cacheList != null){
                        for (GMAdEcpmInfo info : cacheList) {
                            LogUtils.error(getTag(InterstitialAd.this),"***缓存池的全部信息*** AdNetworkPlatformId" + info.getAdNetworkPlatformId() + "  AdNetworkRitId:" + info.getAdNetworkRitId()
                                    + "  ReqBiddingType:" + info.getReqBiddingType()+"  PreEcpm:"+info.getPreEcpm()+ "  LevelTag:" + info.getLevelTag()
                                    + "  ErrorMsg:" + info.getErrorMsg());
                        }
                    }

                    // Clearing loading and setting loaded lets isAdReady pass and lets later loads
                    // run.
                    loading = false;
                    loaded = true;
                    LogUtils.error(getTag(InterstitialAd.this),"load interaction ad success ! ");
                    if (getInterstitialAd(InterstitialAd.this) != null) {
                        LogUtils.debug(getTag(InterstitialAd.this),"ad load infos: " + getInterstitialAd(InterstitialAd.this).getAdLoadInfoList());
                    }
                    // onLoaded fires only after the flags are updated.
                    if(listener != null)listener.onLoaded();
                }

                @Override
                public void onInterstitialLoadFail(AdError adError) {
                    //广告数据加载失败

                    loading = false;
                    // Both flags end up false so a retry can run, and the listener receives
                    // onClose, the same callback used for a closed ad.
                    loaded = false;
                    ErrorLogHelper.logError(getTag(InterstitialAd.this),"onInterstitialLoadFail",adError);
                    if (getInterstitialAd(InterstitialAd.this) != null) {
                        LogUtils.debug(getTag(InterstitialAd.this),"ad load infos: " + getInterstitialAd(InterstitialAd.this).getAdLoadInfoList());
                        // The load failure is reported with the "L" marker and the SDK's load info
                        // list.
                        ErrorLogHelper.logLoadError(getSlotId(InterstitialAd.this),getInterstitialAd(InterstitialAd.this).getAdLoadInfoList(),
                                "L",adError);
                    }
                    if(listener != null)listener.onClose();
                }
            });
        } else {
            loading = false;
        }
    }

    /**
     * A single shared listener handles every showing: it marks shown, drops foreground while the
     * ad is visible and reports the show ecpm.
     */
    public GMInterstitialAdListener adListener = new GMInterstitialAdListener() {
        @Override
        public void onInterstitialShow() {
            LogUtils.debug(getTag(InterstitialAd.this),"onInterstitialShow");
            //插屏广告展示
            shown = true;
            foreground = false;
            //上报展示广告的ecpm信息
            if (!TextUtils.isEmpty(getShowSlotId(InterstitialAd.this)) && (getInterstitialAd(InterstitialAd.this) != null) ){
                GMAdEcpmInfo showEcpm = getInterstitialAd(InterstitialAd.this).getShowEcpm();
                if (showEcpm != null) {
                    int mAdNetworkPlatformId = showEcpm.getAdNetworkPlatformId();
                    String mAdNetworkRitId = showEcpm.getAdNetworkRitId();
                    String ecpm = TraceManager.getInstance().toIntString(showEcpm.getPreEcpm());
                    // Codes 3 and 4 accompany the ecpm string from toIntString; a non-empty string
                    // is then parsed to a double for CustomCallBack.
                    TraceManager.getInstance().uploadEvent(mAdNetworkPlatformId,getEcpmSlotId(InterstitialAd.this), mAdNetworkRitId, 3,null,4,ecpm);
                    if (!TextUtils.isEmpty(ecpm)) {
                        CustomCallBack.getInstance().sendNotificationUnifiedInterstitialFullAD(Double.parseDouble(ecpm));
                    }
                }
            }
            // onAdInfo always receives null from this controller.
            if(listener != null)listener.onAdInfo(null);
        }

        @Override
        public void onInterstitialAdClick() {
            LogUtils.debug(getTag(InterstitialAd.this),"onInterstitialAdClick");
            //插屏广告点击
        }

        @Override
        public void onInterstitialClosed() {
            LogUtils.debug(getTag(InterstitialAd.this),"onInterstitialClosed");
            //插屏广告关闭
            foreground = true;
            // foreground was restored just above; a new load is requested before the listener's
            // onClose.
            requestLoad();
            if(listener != null)listener.onClose();
        }

        @Override
        public void onAdLeftApplication() {
            LogUtils.debug(getTag(InterstitialAd.this),"onAdLeftApplication");
            //广告触发离开应用回调
        }

        @Override
        public void onAdOpened() {
            LogUtils.debug(getTag(InterstitialAd.this),"onAdOpened");
            //广告打开回调
        }

        @Override
        public void onInterstitialShowFail(AdError adError) {
            ErrorLogHelper.logError(getTag(InterstitialAd.this),"onInterstitialShowFail",adError);
            //插屏广告展示失败
            if (getInterstitialAd(InterstitialAd.this) != null) {
                // The show failure is reported with the "S" marker and no load info list, then a
                // new load is requested.
                ErrorLogHelper.logLoadError(getReportSlotId(InterstitialAd.this),null,"S",adError);
            }
            requestLoad();
        }
    };

    /**
     * Static accessors used by the anonymous callbacks; each setter returns the value it stored.
     */
    public static String getTag(InterstitialAd adController) {
        return adController.logTag;
    }

    /**
     * Bridges configCallback to doLoad without checking the loading flag.
     */
    public static void onConfigLoaded(InterstitialAd adController) {
        adController.doLoad();
    }

    public static boolean setLoading(InterstitialAd adController, boolean loading) {
        adController.loading = loading;
        return loading;
    }

    public static boolean setLoaded(InterstitialAd adController, boolean loaded) {
        adController.loaded = loaded;
        return loaded;
    }

    public static GMInterstitialAd getInterstitialAd(InterstitialAd adController) {
        return adController.interstitialAd;
    }

    /**
     * getSlotId, getShowSlotId, getEcpmSlotId and getReportSlotId all return tag, the
     * constructor's slot id.
     */
    public static String getSlotId(InterstitialAd adController) {
        return adController.tag;
    }

    public static boolean setShown(InterstitialAd adController, boolean shown) {
        adController.shown = shown;
        return shown;
    }

    public static String getShowSlotId(InterstitialAd adController) {
        return adController.tag;
    }

    public static String getEcpmSlotId(InterstitialAd adController) {
        return adController.tag;
    }

    public static String getReportSlotId(InterstitialAd adController) {
        return adController.tag;
    }

}
