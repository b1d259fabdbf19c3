/*
 * Sets up the AppLog analytics library and the DPSdk content SDK for a context. initSdk first
 * gives WebView a per-process data directory, then builds one SDK configuration whose init
 * listener records the result, retries failed starts and posts each outcome as an InitResultEvent.
 * The config is kept in sdkConfig so the listener can reuse it when retrying.
 */
package app.media;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;

import app.main.module.bus.core.event.EventCenter;
import app.main.module.bus.core.event.init.InitResultEvent;
import app.privacy.ApkInstaller;
import app.privacy.LogUtils;

public class MediaSdkInitializer {
    public static MediaSdkInitializer instance = null;
    public static MediaSdkInitializer getInstance(){
        if (null == instance) {
            instance = new MediaSdkInitializer();
        }
        return instance;
    }

    public String tag = "MediaInitHelper";
    public boolean initialized = false;

    public DPSdkConfig sdkConfig = null;
    public int retryCount = 0;

    public void initAppLog(Context context, String appId) {
        String channel = ApkInstaller.getMetaData(context, "channel");
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);
        AppLog.setEncryptAndCompress(true);
        config.setAutoStart(true);
        AppLog.init(context, config);
    }

    public void initSdk(final Context context, final String configName) {
        setWebViewDataDirectorySuffix(context);
        sdkConfig = new DPSdkConfig.Builder()
                .debug(ApkInstaller.isDebuggable(context))
                .needInitAppLog(false)
                .initListener(new DPSdkConfig.InitListener() {
                    @Override
                    public void onInitComplete(boolean success) {
                        LogUtils.error(tag, "init dp result=" + success);
                        initialized = success;
                        // Failures at retryCount 0, 1 and 2 each trigger another init, so at most
                        // four attempts run, and an event is still posted for every failure.
                        if(!success && retryCount < 3){
                            retryCount++;
                            DPSdk.init(context, configName, sdkConfig);
                        }
                        EventCenter.getInstance().post(new InitResultEvent(success));
                    }
                }).build();
        DPSdk.init(context, configName, sdkConfig);
    }

    public final void setWebViewDataDirectorySuffix(Context context){
        String webViewDataSuffix = ApkInstaller.getProcessName(context);
        // Only on Android P and later, and only for processes whose name contains miniapp, so that
        // process's WebViews get their own data directory.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !TextUtils.isEmpty(webViewDataSuffix) && webViewDataSuffix.contains("miniapp")) {
            WebView.setDataDirectorySuffix(webViewDataSuffix);
        }
    }
}
