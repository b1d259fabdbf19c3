package ralnelin.core.config;

import android.content.Context;

import ralnelin.core.resource.ResourceUtils;

/**
 * 用于代码初始化 SDK 时传入 SDK 初始化信息
 */
public class AppConfig {

    public boolean privacyMode;

    public static AppConfig load(Context context) {

        AppConfig config = new AppConfig();

        String appId = ResourceUtils.getString(context, "app_id");
        // Without an ralnelin_app_id string resource the whole config is null, not a config with
        // defaults.
        if (appId == null)
            return null;

        // False when the resource is absent or is not "true", ignoring case.
        config.privacyMode = ResourceUtils.getBoolean(context, "privacy_mode");

        int version = ResourceUtils.getInt(context, "version");
        String imagexToken = ResourceUtils.getString(context, "imagex_token");
        String[] imagexAuthCode = ResourceUtils.getStringArray(context, "imagex_encoded_auth_code");

        return config;
    }
}
