/*
 * Gates app start behind a first-run privacy dialog and a permission check, then starts analytics.
 * After that it either shows a splash ad at once or, for channels where
 * ChannelUtils.isInHwMzTxGroup holds, polls once a second until the app config is loaded or 20
 * ticks pass. onCreate leads to the permission callback, which calls init. init either posts the
 * polling timer on handler or shows the ad directly. The timer fields tickCount, timerStopped and
 * timerTask are shared between init, the timer run and onDestroy, and navigated limits goToMain to
 * a single navigation.
 */
package com.soltalia.sand;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.mirotro.cmlib.common.BaseActivity;

import ads.core.AdFacade;
import f.channel.ChannelUtils;
import app.analytics.Analytics;
import app.privacy.PermissionHelper;
import app.privacy.PrivacyDialog;
import app.privacy.SharedPrefUtils;

/**
 * 欢迎界面, 操作权限, 预加载资源, 定时逻辑
 */
public class SplashActivity extends BaseActivity {
    /**
     * Requested in onCreate, or after the privacy dialog is accepted; the outcome doesn't change
     * the flow, because both callback methods end in init.
     */
    public String[] permissions = new String[]{
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"
    };

    // 定时器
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
     * 是否已经跳转
     */
    public boolean navigated = false;

    /**
     * Granted and denied both call init, so startup continues whatever the user picks in the
     * permission prompt.
     */
    public PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() {
            init();
        }

        @Override
        public void onDenied() {
            init();
        }
    };

    /**
     * 因为这个地方要等待 App 配置文件加载完成才可以拉起广告, 所以使用定时任务来等待配置.
     */
    public final void init() {
        Analytics.initUmeng();
        Analytics.reportPage();

        // Only this group waits for App.instance().configLoaded; every other channel shows the
        // splash ad right away in the else branch.
        if (ChannelUtils.isInHwMzTxGroup(this)) {
            // The handler is created lazily and kept across calls to init; tickCount and
            // timerStopped are reset so each call counts from zero again.
            if (this.handler == null) {
                this.handler = new Handler();
            }
            this.tickCount = 0;
            this.timerStopped = false;

            this.timerTask = new Runnable() {
                @Override
                public void run() {
                    if (SplashActivity.this.timerStopped) {
                        return;
                    }

                    // Timeout path: the first run happens at tickCount 0 right after post, and
                    // each later run comes 1000 ms after the previous one. The run that sees
                    // tickCount 20 therefore comes about 20 seconds in and goes to the main screen
                    // without an ad.
                    if (SplashActivity.this.tickCount >= SplashActivity.this.maxTicks) {
                        if (SplashActivity.this.timerTask != null && SplashActivity.this.handler != null) {
                            SplashActivity.this.timerStopped = true;
                            SplashActivity.this.handler.removeCallbacks(SplashActivity.this.timerTask);
                            SplashActivity.this.timerTask = null;
                        }
                        goToMain();
                        return;
                    }

                    // The timer is stopped before branching so no later run repeats the decision;
                    // the repost at the end of this run then returns at the timerStopped check.
                    if (App.instance().configLoaded) {
                        if (SplashActivity.this.timerTask != null && SplashActivity.this.handler != null) {
                            SplashActivity.this.timerStopped = true;
                            SplashActivity.this.handler.removeCallbacks(SplashActivity.this.timerTask);
                            SplashActivity.this.timerTask = null;
                        }
                        // Only a loaded config with option A off skips the ad; an unloaded config
                        // shows it, the same as option A on.
                        if (ChannelUtils.isConfigLoaded()) {//如果配置文件加载到了
                            if (ChannelUtils.isOptionAOn()) {//并且功能A开启
                                AdFacade.showSplashAd(SplashActivity.this);
                                skipSplash();
                            } else {//配置到了, 但是A没开
                                goToMain();
                            }
                        } else {//没配置到
                            AdFacade.showSplashAd(SplashActivity.this);
                            skipSplash();
                        }
                    }

                    // Reached by every run that isn't the timeout, including the one that just
                    // stopped the timer; the next run comes 1000 ms later on the same handler.
                    SplashActivity.this.tickCount++;
                    SplashActivity.this.handler.postDelayed(this, 1000);
                }
            };

            this.handler.post(this.timerTask);
        } else {
            AdFacade.showSplashAd(this);
            skipSplash();
        }
    }

    /**
     * 跳过启动页
     */
    public final void skipSplash() {
    }

    /**
     * 跳转到主界面, 只执行一次
     */
    public void goToMain() {
        // navigated keeps the timeout and any later call from navigating twice; here finish is
        // called before MainActivity is started.
        if (!this.navigated) {
            this.navigated = true;
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog appears only while the stored first-enter flag still reads as empty. Agreeing
        // stores "agree" and goes on to the permission check, while disagreeing closes the screen
        // without ever calling init.
        if (ChannelUtils.isInAllChannels(this) && SharedPrefUtils.get(this, "SP_IS_FIRST_ENTER_APP", "") == "") {
            PrivacyDialog.showPrivacyDialog(this, "https://files.example/priva/user.html", "https://files.example/priva/privacy.html", new PrivacyDialog.PrivacyCallback() {
                @Override
                public void onAgree() {
                    SharedPrefUtils.put(SplashActivity.this, "SP_IS_FIRST_ENTER_APP", "agree");
                    PermissionHelper.getInstance().checkPermissions(SplashActivity.this, permissions, permissionCallback);
                }

                @Override
                public void onDisagree() {
                    SplashActivity.this.finish();
                }
            });
        } else {
            PermissionHelper.getInstance().checkPermissions(this, this.permissions, this.permissionCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result that arrives while the activity is finishing is ignored; otherwise it goes to
        // the same PermissionHelper singleton that checkPermissions was called on.
        if (!isFinishing()) {
            PermissionHelper.getInstance().onPermissionResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queued timer run returns without posting again.
        this.timerStopped = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("TAG", "onPause");
        // Analytics sessions are paused here and resumed in onResume, following the activity
        // lifecycle.
        Analytics.pauseSession(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("TAG", "onResume");
        Analytics.resumeSession(this);
    }

}
