/*
 * Runs the game's startup screen: a privacy dialog on first run, a permission check, then a
 * delayed batch of SDK setup before init chooses between a splash ad, the main screen and a web
 * page. Both permission outcomes call initSdks, which reports status, sets up media SDKs and posts
 * init on messageHandler after 3000 ms on the Tt channel or 1500 ms otherwise. init starts
 * analytics, payment and logging. It then either loads the splash ad at once or, in the HwMzTx
 * group, polls each second for the app config for up to 20 ticks. All navigation goes through
 * messageHandler codes 1000 (enterMain) and 2000 (openWebView), and both are guarded by the shared
 * navigated flag.
 */
package com.soltalia.sand;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.applog.AppLog;
import com.mirotro.cmlib.common.BaseActivity;
import com.mirotro.cmlib.common.WebViewActivity;
import com.mirotro.cmlib.pay.PayMgr;
import com.mob.MobSDK;
import com.ralletro.lc.lsg.LsSdkMgr;

import ads.core.AdFacade;
import ads.core.AdStateListener;
import f.channel.ChannelUtils;
import app.analytics.Analytics;
import app.privacy.PermissionHelper;
import app.privacy.PrivacyDialog;
import app.privacy.SharedPrefUtils;
import app.realname.RealNameManager;
import app.net.TraceManager;
import app.media.MediaSdkInitializer;

/**
 * 欢迎界面, 操作权限, 预加载资源, 启动了以后才会有定时逻辑
 * @see R.layout#activity_start
 */
public class StartActivity extends BaseActivity {
    /**
     * Requested in onCreate, or after privacy agreement; the outcome doesn't change the flow,
     * because both callback methods start initSdks.
     */
    public String[] permissions = new String[]{
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    // 定时器, 按秒进行计时
    public Runnable timerTask;

    // 定时任务句柄
    public Handler handler;

    // 当前已经达到的秒数, 从0开始计算
    public int tickCount = 0;

    // 需要达到的秒数
    public int maxTicks = 20;

    // 是否需要停止定时发生的任务
    public boolean timerStopped = false;

    /**
     * Bound to the main looper, so the delayed init and the navigation messages run on the UI
     * thread; onDestroy removes everything still queued on it.
     */
    public MessageHandler messageHandler = new MessageHandler(Looper.getMainLooper());

    /**
     * Set by whichever of enterMain or openWebView runs first; the other then returns without
     * navigating.
     */
    public boolean navigated = false;

    public PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() {
            // The Tt channel waits 3000 ms before init and all others wait 1500 ms; onDenied takes
            // exactly the same path.
            if (ChannelUtils.isTtChannel(StartActivity.this)) {
                initSdks(3000L);
            } else {
                initSdks(1500L);
            }
        }

        @Override
        public void onDenied() {
            if (ChannelUtils.isTtChannel(StartActivity.this)) {
                initSdks(3000L);
            } else {
                initSdks(1500L);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_start);

        // The anti-addiction icon shows only where isTtChannel holds, and the game tip only where
        // isNotHwChannel holds.
        if (ChannelUtils.isTtChannel(StartActivity.this)) {
            RealNameManager.getInstance().showAntiAddictionIcon(this);
        }

        if (ChannelUtils.isNotHwChannel(StartActivity.this)) {
            RealNameManager.getInstance().showGameTip(this);
        }
        // 隐私政策协议弹窗
        if (ChannelUtils.isInAllChannels(StartActivity.this) && SharedPrefUtils.get(StartActivity.this, "SP_IS_FIRST_ENTER_APP", "") == "") {
            // Agreeing stores "agree" under the first-enter key, which init later reads to submit
            // the policy grant. Disagreeing finishes the screen before any SDK is set up.
            PrivacyDialog.showPrivacyDialog(StartActivity.this, "https://files.example/priva/user.html", "https://files.example/priva/privacy.html", new PrivacyDialog.PrivacyCallback() {
                @Override
                public void onAgree() {
                    SharedPrefUtils.put(StartActivity.this, "SP_IS_FIRST_ENTER_APP", "agree");
                    PermissionHelper.getInstance().checkPermissions(StartActivity.this, permissions, permissionCallback);
                }

                @Override
                public void onDisagree() {
                    StartActivity.this.finish();
                }
            });
        } else {
            PermissionHelper.getInstance().checkPermissions(this, this.permissions, this.permissionCallback);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that arrive while the activity is finishing stop here and never reach
        // PermissionHelper.
        if (isFinishing()) {
            return;
        }
        PermissionHelper.getInstance().onPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A delayed init, a timer run and a queued navigation are dropped with the screen.
        timerStopped = true;
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("TAG", "onPause");
        Analytics.pauseSession(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("TAG", "onResume");
        Analytics.resumeSession(this);
    }

    //开屏
    public final void init() {
        // Runs on the main looper after the initSdks delay. Analytics, logging and payment setup
        // happen on every call, before the channel check picks a branch.
        Analytics.initUmeng();
        Analytics.reportPage();

        // 已同意隐私政策时提交 MobSDK 隐私授权结果
        if (SharedPrefUtils.get(this, "SP_IS_FIRST_ENTER_APP", "") != "") {
            // Reads the value onAgree stored, so the grant is submitted on launches after the user
            // accepted the dialog.
            MobSDK.submitPolicyGrantResult(true, null);
        }

        // 启动字节AppLog
        AppLog.start();
        // 初始化支付SDK
        PayMgr.getInstance().setAuthToken("http://www.studio.example/private/user.html");
        PayMgr.getInstance().init(getApplicationContext(), 101, "gm");

        // 定时器控制首页开屏展示与否
        if (ChannelUtils.isInHwMzTxGroup(this)) {
            // Created lazily and reused; the counters are reset so each init counts 20 fresh
            // one-second ticks.
            if (this.handler == null) {
                this.handler = new Handler();
            }
            this.tickCount = 0;
            this.timerStopped = false;

            this.timerTask = new Runnable() {
                @Override
                public void run() {
                    if (timerStopped) {
                        return;
                    }

                    // Timeout after about 20 s: tick 0 runs immediately and tick 20 runs after
                    // twenty 1000 ms delays. From here, only channels outside the whitelist are
                    // sent to the main screen.
                    if (tickCount >= maxTicks) {
                        if (timerTask != null && handler != null) {
                            timerStopped = true;
                            handler.removeCallbacks(timerTask);
                            timerTask = null;
                        }
                        if (!ChannelUtils.isInWhitelist(StartActivity.this)) {
                            messageHandler.sendEmptyMessage(1000); //超过规定秒还没加载出来 直接进入主界面
                        }
                        return;
                    }

                    // Once the config is loaded, the timer is stopped first so no later tick
                    // repeats the decision. The repost at the bottom then exits at the
                    // timerStopped check; the option C branch returns before reaching it.
                    if (App.instance().configLoaded) {
                        if (timerTask != null && handler != null) {
                            timerStopped = true;
                            handler.removeCallbacks(timerTask);
                            timerTask = null;
                        }
                        if (ChannelUtils.isConfigLoaded()) { //如果配置文件加载到了
                            // Whitelisted channels go to the web page when option C is on.
                            // Otherwise they follow the same option A choice as everyone else: the
                            // ad when it is on, the main screen when it is off.
                            if (ChannelUtils.isInWhitelist(StartActivity.this)) {//在白名单
                                if (ChannelUtils.isOptionCOn()) { //如果选项C开启 跳中间页
                                    messageHandler.sendEmptyMessage(2000); //跳转中间页
                                    return;
                                } else { //原流程
                                    if (ChannelUtils.isOptionAOn()) {//如果功能A开启
                                        loadSplashAd();
                                    } else { //功能A没开
                                        messageHandler.sendEmptyMessage(1000); //直接进入主界面
                                    }
                                }
                            } else { // 其他 循规蹈矩
                                if (ChannelUtils.isOptionAOn()) { //并且功能A开启
                                    loadSplashAd();
                                } else { // 功能A没开
                                    messageHandler.sendEmptyMessage(1000); //直接进入主界面
                                }
                            }
                        } else {//配置文件没加载到
                            // With no config, channels outside the whitelist still get the splash
                            // ad; whitelisted ones get no action from this branch.
                            if (!ChannelUtils.isInWhitelist(StartActivity.this)) {//不在白名单
                                loadSplashAd();
                            }
                        }
                    }
                    tickCount++;
                    handler.postDelayed(this, 1000);
                }

            };
            handler.post(timerTask);
        } else {
            // Channels outside the HwMzTx group skip polling and load the ad straight away.
            loadSplashAd();
        }

    }

    // 上报状态并初始化第二批SDK, 延时后执行 init
    public final void initSdks(final long delayMillis) {
        // Status reports and allowed-list setup run first, then media SDK setup. init is deferred
        // by delayMillis on messageHandler, for example 1500 ms on a non-Tt channel, so onDestroy
        // can drop it if the screen closes first.
        TraceManager.getInstance().reportNeedStatus();
        TraceManager.getInstance().reportInfo();
        if (ChannelUtils.isInAllowedList(StartActivity.this)) {
            LsSdkMgr.setEnablePopForever(this, true);
            TraceManager.getInstance().saveMatchStatus(1);
        }
        MediaSdkInitializer.getInstance().initAppLog(StartActivity.this, "YOUR_APP_ID");
        MediaSdkInitializer.getInstance().initSdk(StartActivity.this, "pgrconfig.json");

        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, delayMillis);
    }

    /**
     * 加载开屏广告, 关闭后进入主界面
     */
    public final void loadSplashAd() {
        // The ad is hidden both when it loads and when it is dismissed. Only dismissal sends code
        // 1000, so the main screen opens after the ad closes, not when it loads.
        AdFacade.showSplash(this, "firstSplash", new AdStateListener() {
            @Override
            public void onLoaded() {
                AdFacade.hideSplashAd(StartActivity.this);
            }

            @Override
            public void onAdDismiss() {
                AdFacade.hideSplashAd(StartActivity.this);
                messageHandler.sendEmptyMessage(1000);
            }
        });
    }

    /**
     * 打开网页
     */
    public final void openWebView() {
        // Shares navigated with enterMain, so at most one of the web page and the main screen is
        // opened; the page is started before this screen finishes.
        if (this.navigated) {
            return;
        }
        this.navigated = true;
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "https://blog.example/p/5682688.html");
        this.startActivity(intent);
        finish();
    }

    // 进入游戏主界面, 只执行一次
    public final void enterMain() {
        if (this.navigated) {
            return;
        }
        this.navigated = true;
        // The reward listener is set to null after MainActivity is started and before this screen
        // finishes.
        startActivity(new Intent(this, MainActivity.class));
        AdFacade.setRewardListener(null);
        finish();
    }

    /**
     * 消息处理
     */
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The codes match the senders in init and loadSplashAd: 1000 opens the main screen and
            // 2000 the web page; any other code is ignored.
            switch (msg.what) {
                case 1000:
                    enterMain();
                    break;
                case 2000:
                    openWebView();
                    break;

            }
        }
    }

}
