package ads.sdk.splash.core;

import android.app.Activity;

import ad.controller.ExpressBannerAd;
import ads.core.DisplayUtils;
import ads.sdk.splash.SplashAdHolder;
import app.privacy.LogUtils;

/**
 * Creates the pop-up ad and starts its load.
 */
public class SplashAdLoader {
    public static final String TAG = "SplashAdLoader";

    /**
     * Sets SplashAdHolder.splashAd at once, so the caller can use it straight after; the ad
     * itself loads in the background and reports onLoaded to the holder's listener.
     */
    public static void load(Activity activity) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Same slot and sizes as the ad platform's pop-up express ad: the width in dp less 40.
        int adWidth = DisplayUtils.pxToDip(activity, screenWidth) - 40;
        // Example: a 1080 px screen at density 3 is 360 dp, giving a 320 dp wide, 50 dp high ad.
        // One item, closeable, 40 px margins.
        ExpressBannerAd ad = new ExpressBannerAd(activity, "YOUR_EXPRESS_POPUP_SLOT_ID", 1, true, adWidth, 0, screenWidth, 340, 40);
        SplashAdHolder.splashAd = new SplashAdHolder(ad);
        // Set before load() so that showInto can reload on this activity.
        SplashAdHolder.splashAd.hostActivity = activity;
        ad.load();
    }

    /** Records that a pop-up showed the ad it had asked for. */
    public static void reportShown(Activity activity) {
        LogUtils.info(TAG, "pop-up ad shown in " + activity.getClass().getSimpleName());
    }
}
