package app.ads.sdk.core.impl.init;

import android.app.Application;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import app.privacy.LogUtils;

/**
 * Starts the GroMore mediation SDK. Until its config has loaded, every slot load waits on
 * GMMediationAdSdk.registerConfigCallback.
 */
public class AdSdkInitializer {
    public static void init(Application application) {
        LogUtils.debug("AdSdkInitializer", "init mediation sdk");
        // Call before any slot loads; this only starts the SDK, and its config arrives later.
        GMMediationAdSdk.initialize(application);
    }
}
