package com.soltalia.sand;

import android.app.Application;

import ads.core.AdFacade;
import app.analytics.Analytics;
import app.ui.PluginApp;
import app.config.ConfigManager;
import app.config.ConfigParser;
import app.net.TraceManager;
import f.channel.ChannelUtils;
import f.game.ActivityLifecycleWatcher;

/**
 * 应用入口: 预初始化统计/追踪/广告, 拉取远程配置
 */
public class App extends Application {

    public static App instance;

    // 远程配置请求已结束(无论成功失败)
    public boolean configLoaded = false;

    public static App instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance 在初始化开始前赋值, 后续初始化中 App.instance() 已非 null; 赋值前为 null.
        instance = this;
        // 小说插件的宿主: PluginApp.findApp() 由此找到
        new PluginApp() {}.attach(this);

        Analytics.preInit(this);
        TraceManager.getInstance().init(this, 101, ChannelUtils.appKey, MainActivity.class);
        AdFacade.initialize(this, MainActivity.class, "AdPlatGm");
        // 回到前台时的开屏
        registerActivityLifecycleCallbacks(new ActivityLifecycleWatcher());

        fetchConfig();
    }

    // 拉取远程配置, 结果存入 ChannelUtils.config
    public void fetchConfig() {
        // 先设置回调再发起请求, 保证请求结果到来时回调已就位.
        ConfigManager.getInstance().setCallback(new ConfigManager.ConfigCallback() {
            @Override
            public void onSuccess(String json) {
                // 解析结果直接覆盖 ChannelUtils.config; 请求失败时该值保持不变.
                ChannelUtils.config = ConfigParser.parseConfig(json);
                configLoaded = true;
            }

            @Override
            public void onFailure(int errCode, Exception e) {
                // 失败也置 true, 只表示请求已结束; 是否拿到配置需看 ChannelUtils.config.
                configLoaded = true;
            }
        });
        ConfigManager.getInstance().fetchConfig(this);
    }
}
