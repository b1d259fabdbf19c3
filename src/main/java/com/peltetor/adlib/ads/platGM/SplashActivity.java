/*
 * Shows a full-screen GroMore splash ad. onCreate reads the placement and Pangle ids from the
 * launching Intent, sets up the logo area and calls loadSplashAd. That method builds the ad slot,
 * shows a spinning loading view and, once the ad loads, shows it in the container on the UI
 * thread. Load timeouts, load failures, skips and dismissals end in finishAd, which notifies the
 * SplashManager ad holder, clears the container and closes the page. The lifecycle flags and the
 * platform flag decide whether closing waits until the user comes back from a clicked ad, and
 * reloadCount allows at most one reload per page.
 */
package com.peltetor.adlib.ads.platGM;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.peltetor.adlib.R;

import app.net.TraceManager;
import app.privacy.LogUtils;
import ads.core.DisplayUtils;
import ad.controller.SplashManager;
import ads.errorlog.ErrorLogHelper;

import java.util.List;

/**
 * Listener callbacks, load callbacks and lifecycle methods all share the flag fields below, so
 * changing when one flag is set changes when the page closes.
 */
public class SplashActivity extends AppCompatActivity {
    //GroMore
    private GMSplashAd splashAd;//开屏广告对象
    /**
     * Read from the "mPlacementId_splash_all" extra and stays null if the extra is missing; it is
     * passed unchecked to each GMSplashAd, and show tracing is skipped while it is empty.
     */
    private String placementId = null;
    /**
     * Both Pangle ids stay null unless their extras are present; every load wraps them in a new
     * PangleNetworkRequestInfo.
     */
    private String pangleAppId = null;
    private String pangleSplashSlotId = null;

    private FrameLayout splashContainer;//开屏广告容器
    private boolean loadFailed;//加载失败
    /**
     * Set again after each successful load, from whether the loaded ad's network platform id
     * equals 6.
     */
    private boolean platformIsSix;// 广告平台ID是否为6
    /**
     * adClicked, paused and stopped are only ever set to true, so once set they hold for the rest
     * of the page's life.
     */
    private boolean adClicked = false;//广告被点击
    private boolean paused = false;// 暂停
    private boolean stopped;//已停止
    /**
     * Shared by the not-ready reload and the show-failure reload; both paths require a value of 0
     * or less and then increment it, so a page makes at most two load calls.
     */
    private int reloadCount = 0;//重新加载次数

    //GroMore开屏广告监听
    private GMSplashAdListener splashAdListener = new GMSplashAdListener() {
        @Override
        public void onAdDismiss() {
            recordStatus("开屏广告倒计时结束关闭");
            LogUtils.debug("SplashActivity", "onAdDismiss");
            // Example: on platform 6 the user clicks, the landing page triggers onPause, and the
            // dismiss arrives; it is ignored here. onResume then sees paused and adClicked and
            // closes the page when the user returns.
            if (platformIsSix){
                if (  paused && adClicked){
                    //平台ID为6、已暂停、被点击
                    return;
                }
            }
            finishAd();
        }

        @Override
        public void onAdShow() {
            recordStatus("开屏广告展示");
            LogUtils.debug("SplashActivity", "onAdShow");
            // Tracing needs both a placement id and a live ad object; the eCPM is converted to a
            // string with TraceManager.toIntString before upload.
            if(!TextUtils.isEmpty(placementId)&& splashAd!=null){
                GMAdEcpmInfo showEcpm = splashAd.getShowEcpm();
                if (showEcpm != null) {
                    int adNetworkPlatformId = showEcpm.getAdNetworkPlatformId();
                    String ritId = showEcpm.getAdNetworkRitId();
                    String ecpm = TraceManager.getInstance().toIntString(showEcpm.getPreEcpm());
                    TraceManager.getInstance().uploadEvent(adNetworkPlatformId, placementId, ritId, 1, null, 4, ecpm);
                }
            }
        }

        @Override
        public void onAdClicked() {
            adClicked = true;
            recordStatus("开屏广告被点击");
            LogUtils.debug("SplashActivity", "onAdClicked");
        }

        @Override
        public void onAdShowFail(AdError adError) {
            recordStatus("开屏广告展示失败");
            ErrorLogHelper.logError("SplashActivity", "onAdShowFail", adError);
            // A show failure starts a fresh load with the same parameters, at most once per page
            // (the not-ready reload counts too); after that the page closes.
            if (reloadCount <= 0) {
                reloadCount += 1;
                loadSplashAd();
            } else {
                finishAd();
            }
        }

        @Override
        public void onAdSkip() {
            recordStatus("开屏广告点击跳过按钮");
            LogUtils.debug("SplashActivity", "onAdSkip");
            finishAd();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove the title bar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Remove the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 隐藏没用的标题栏
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.splash_ad_show);
        //初始化开屏容器
        splashContainer = findViewById(R.id.splash_ad_container);
        //开屏广告来自于哪里
        Intent dataIntent=getIntent();
        // With no Intent, nothing is loaded and no callback reaches finishAd, so the page only
        // closes through onResume's stopped check or by the user.
        if (dataIntent==null){
            return;
        }
        String scene=dataIntent.getStringExtra("scene");
        LinearLayout lyt_logo = findViewById(R.id.logo_area);
        if (lyt_logo!=null){
            // Only the exact scene "kaSplash" hides the logo; any other value, including a missing
            // extra, shows it with the app icon.
            if (!TextUtils.isEmpty(scene) && scene.equals("kaSplash")){
                lyt_logo.setVisibility(View.GONE);
            }else{
                lyt_logo.setVisibility(View.VISIBLE);
                //获取得到App icon
                Drawable appIcon = DisplayUtils.getAppIcon(this);
                ImageView img_app_logo = findViewById(R.id.app_logo);
                if (appIcon!=null && img_app_logo!=null){
                    img_app_logo.setBackground(appIcon);
                }
            }
        }
        this.placementId=dataIntent.getStringExtra("mPlacementId_splash_all");
        // Get pangle data from intent
        if (dataIntent.hasExtra("pangle_app_id")){
            this.pangleAppId = dataIntent.getStringExtra("pangle_app_id");
        }
        if (dataIntent.hasExtra("pangle_splash_slot_id")){
            this.pangleSplashSlotId = dataIntent.getStringExtra("pangle_splash_slot_id");
        }
        //主动请求开屏广告以及展示
        this.reloadCount=0;
        loadSplashAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs on the UI thread, so runOnUiThread runs the destroy right away rather
        // than queuing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashAd!=null){
                    splashAd.destroy();
                }
            }
        });
    }

    @Override
    public void onPause() {//用户点击了"HOME"键或者背景跳转的时候跳用
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {//用户从其他界面从新回到该界面的时候调用
        // After onCreate the first onResume has stopped false and does nothing; only a return
        // after the page became invisible, such as from an ad landing page, closes it, whatever
        // the platform.
        if (stopped) {
            finishAd();
        } else if (platformIsSix) {
            if (paused  && adClicked) {
                //平台ID为6、已暂停、被点击
                finishAd();
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {//界面不可见的时候调用
        super.onStop();
        stopped = true;
    }

    /**
     * 关闭开屏页面，并通知监听方广告已关闭
     */
    private void finishAd() {
        // Each call notifies the holder again, so a page that reaches finishAd twice reports two
        // dismissals.
        if (SplashManager.getInstance().getAd() != null) {
            SplashManager.getInstance().getAd().onAdDismiss();
        }
        // When called on the UI thread, as the lifecycle methods are, the views are removed before
        // finish() runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashContainer != null && splashContainer.getChildCount() > 0) {
                    splashContainer.removeAllViews();//移除所有的子布局
                }
            }
        });
        finish();
    }


    /**
     * Each load callback calls this first, so the spinner never outlives a load result.
     */
    public void hideLoadingView() {
        // 隐藏加载页
        LinearLayout loadingLayout = findViewById(R.id.mRootLoading);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载开屏广告，加载成功后展示
     */
    private void loadSplashAd() {
        // An earlier ad object (a reload after a show failure or a not-ready load) is released.
        if (splashAd != null) {
            splashAd.destroy();
        }
        //第四步：创建开屏对象
        splashAd = new GMSplashAd(this, placementId);
        //第五步：设置开屏广告加载和展示监听器
        splashAd.setAdSplashListener(splashAdListener);
        //第六步：创建开屏广告请求参数
        //创建广告请求参数AdSlot
        GMAdSlotSplash.Builder splashSlotBuilder = new GMAdSlotSplash.Builder();
        // Requests a 1080x1920 image, allows 10000 ms before the timeout callback, and asks for
        // splash button type 1.
        int imgWidth = 1080; // 图片宽高
        int imgHeight = 1920;
        splashSlotBuilder.setImageAdSize(imgWidth, imgHeight)//设置开屏发图允许的宽高
                .setTimeOut(10000)//超时时间：10000毫秒
                .setSplashButtonType(1);// 设置开屏按钮类型
        splashSlotBuilder.setBidNotify(true);//设置是否支持竞价
        // Download type 0 is used when TraceManager reports a matched attribution, 1 otherwise.
        if (TraceManager.getInstance().isMatchAttribution()){
            splashSlotBuilder.setDownloadType(0);//设置应用下载是否需要弹窗确认
        }else{
            splashSlotBuilder.setDownloadType(1);
        }
        GMAdSlotSplash adSlot = splashSlotBuilder.build();
        // Built on every load from the current Pangle fields, which may be null.
        final PangleNetworkRequestInfo pangleNetworkRequestInfo = new PangleNetworkRequestInfo(pangleAppId, pangleSplashSlotId);
        // The spinner restarts on every load, including a reload, and is hidden again in each load
        // callback.
        showLoadingAnimation();
        splashAd.loadAd(adSlot, pangleNetworkRequestInfo,
                new GMSplashAdLoadCallback() {
                    @Override
                    public void onAdLoadTimeout() {
                        LogUtils.debug("SplashActivity", "onAdLoadTimeout");
                        // A timeout closes the page without trying the reload path.
                        hideLoadingView();
                        //开屏广告加载超时回调
                        finishAd();
                    }

                    @Override
                    public void onSplashAdLoadFail(AdError adError) {
                        ErrorLogHelper.logError("SplashActivity", "onSplashAdLoadFail", adError);
                        hideLoadingView();
                        loadFailed = true;
                        //开屏广告加载失败回调
                        LogUtils.error("SplashActivity", "load splash ad error : " + adError.code + ", " + adError.message);
                        // The load-info list is sent to the error log with the "L" tag and the
                        // placement id.
                        if (splashAd!=null){
                            LogUtils.debug("SplashActivity", "ad load infos: " + splashAd.getAdLoadInfoList());
                            ErrorLogHelper.logLoadError(placementId, splashAd.getAdLoadInfoList(), "L", adError);
                        }
                        finishAd();
                    }

                    @Override
                    public void onSplashAdLoadSuccess() {
                        LogUtils.debug("SplashActivity", "onSplashAdLoadSuccess");
                        hideLoadingView();
                        if (splashAd!=null){
                            //multiBid
                            List<GMAdEcpmInfo> multiBidInfoList = splashAd.getMultiBiddingEcpm();
                            if (multiBidInfoList != null) {
                                for (GMAdEcpmInfo gmAdEcpmInfo : multiBidInfoList) {
                                    LogUtils.error("SplashActivity", "多阶+client相关信息 AdNetworkPlatformId" + gmAdEcpmInfo.getAdNetworkPlatformId() + "  AdNetworkRitId:" + gmAdEcpmInfo.getAdNetworkRitId() + "  ReqBiddingType:" + gmAdEcpmInfo.getReqBiddingType()+ "  PreEcpm:" + gmAdEcpmInfo.getPreEcpm()+ "  LevelTag:" + gmAdEcpmInfo.getLevelTag()+ "  ErrorMsg:" + gmAdEcpmInfo.getErrorMsg());
                                }
                            }
                            GMAdEcpmInfo bestEcpm = splashAd.getBestEcpm();
                            if (bestEcpm != null) {
                                LogUtils.error("SplashActivity", "***实时填充/缓存池中价格最优的代码位信息*** AdNetworkPlatformId" + bestEcpm.getAdNetworkPlatformId() + "  AdNetworkRitId:" + bestEcpm.getAdNetworkRitId() + "  ReqBiddingType:" + bestEcpm.getReqBiddingType()+ "  PreEcpm:" + bestEcpm.getPreEcpm()+ "  LevelTag:" + bestEcpm.getLevelTag()+ "  ErrorMsg:" + bestEcpm.getErrorMsg());
                            }
                            List<GMAdEcpmInfo> cacheList = splashAd.getCacheList();
                            if (cacheList != null) {
                                for (GMAdEcpmInfo gmAdEcpmInfo : cacheList) {
                                    LogUtils.error("SplashActivity", "***缓存池的全部信息*** AdNetworkPlatformId" + gmAdEcpmInfo.getAdNetworkPlatformId() + "  AdNetworkRitId:" + gmAdEcpmInfo.getAdNetworkRitId() + "  ReqBiddingType:" + gmAdEcpmInfo.getReqBiddingType()+ "  PreEcpm:" + gmAdEcpmInfo.getPreEcpm()+ "  LevelTag:" + gmAdEcpmInfo.getLevelTag()+ "  ErrorMsg:" + gmAdEcpmInfo.getErrorMsg());
                                }
                            }
                            // The ready check and the show happen on the UI thread. Example: the
                            // first success finds the ad not ready while reloadCount is 0, so the
                            // count becomes 1 and a new load starts. If the second success is also
                            // not ready, the count of 1 skips the reload and showAd is called
                            // anyway.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.debug("SplashActivity", "isReady()：" + splashAd.isReady() +",,reloadCount："+reloadCount);
                                    if (!splashAd.isReady() && reloadCount<=0) {
                                        reloadCount+=1;
                                        loadSplashAd();
                                    }else{
                                        if(splashContainer!=null){
                                            //展示开屏广告
                                            splashAd.showAd(splashContainer);//传入开屏广告容器对象
                                        }
                                    }
                                }
                            });
                            // onAdDismiss and onResume read this flag to decide whether a clicked
                            // ad defers closing.
                            platformIsSix = splashAd.getAdNetworkPlatformId() == 6;
                            LogUtils.error("SplashActivity", "adNetworkPlatformId: " + splashAd.getAdNetworkPlatformId()+"   adNetworkRitId："+splashAd.getAdNetworkRitId()+"   preEcpm: "+splashAd.getPreEcpm());
                            if (splashAd!=null){
                                LogUtils.debug("SplashActivity", "ad load infos: " + splashAd.getAdLoadInfoList());
                            }
                            // The holder hears onLoaded on every successful load, so a reload
                            // reports a second load.
                            if (SplashManager.getInstance().getAd() != null) {
                                SplashManager.getInstance().getAd().onLoaded();
                            }
                        }
                        LogUtils.error("SplashActivity", "load splash ad success ");
                    }

                });
    }


    public void showLoadingAnimation(){
        LinearLayout loadingLayout = findViewById(R.id.mRootLoading);
        ImageView mLoadingImage = findViewById(R.id.mImgLoading);
        if (loadingLayout != null && mLoadingImage != null) {
            // 显示加载页
            loadingLayout.setVisibility(View.VISIBLE);

            // Spins 0 to 360 degrees around the image's center at a linear rate, one turn per 1300
            // ms; a repeat count of -1 makes it loop until the loading view is hidden.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(1300);//设置动画持续周期
            rotateAnimation.setRepeatCount(-1);//设置重复次数
            rotateAnimation.setStartOffset(0);
            mLoadingImage.setAnimation(rotateAnimation);
        }
    }

    // 状态提示，当前不做任何处理
    private void recordStatus(final String status){
    }



}
