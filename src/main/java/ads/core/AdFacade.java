/*
 * Static entry point that forwards ad requests to one AdManager implementation chosen by name in
 * initialize. initialize stores an ActivityTracker for "AdPlatTp" or an AdController for
 * "AdPlatGm" in the shared platform field and calls its initAds. It then registers
 * application-wide lifecycle callbacks that relay created, paused, resumed and stopped events to
 * that platform. Every other method is a null-guarded pass-through, so nothing happens until
 * initialize has set a platform. shouldShowSplashOnResume is the one method with logic of its own:
 * a two-minute throttle kept in shared preferences.
 */
package ads.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ads.activitytrack.ActivityTracker;
import ad.controller.AdController;
import app.removead.ads.AdManager;
import app.privacy.SharedPrefUtils;

public class AdFacade {

    /**
     * Null until initialize recognises a platform name, and each wrapper below checks it first, so
     * calls made before that are silently dropped.
     */
    public static AdManager platform;

    /**
     * Each wrapper calls the AdManager method named in its own body, which can differ from the
     * wrapper's name (here showSplashAd reaches resumeAds), so follow the callee when tracing
     * behaviour.
     */
    public static void showSplashAd(Activity activity) {
        if (platform != null) {
            platform.resumeAds(activity);
        }
    }

    public static void loadSplashAd(Activity activity, AdListener listener) {
        if (platform != null) {
            platform.loadInterstitial(activity, listener);
        }
    }

    public static void showInterstitial(Activity activity) {
        if (platform != null) {
            platform.showWelcomeAd(activity);
        }
    }

    public static void loadInterstitial(Activity activity) {
        if (platform != null) {
            platform.showAppOpenAd(activity);
        }
    }

    public static void showRewardVideo(Activity activity, String tag, RewardCallback callback) {
        if (platform != null) {
            platform.showRewardAd(activity, tag, callback);
        }
    }

    public static void showSplash(Context context, String scene, AdStateListener listener) {
        if (platform != null) {
            platform.showFullscreenAd(context, scene, listener);
        }
    }

    public static void showNativeAd(Activity activity, FrameLayout container) {
        // Unlike the other wrappers, this one also drops the call when container is null.
        if (platform != null && container != null) {
            platform.showNativeAd(activity, container);
        }
    }

    public static void showBanner(Activity activity, RelativeLayout container, SplashAdListener listener) {
        if (platform != null) {
            platform.showNativeBanner(activity, container, listener);
        }
    }

    public static AdManager getPlatform() {
        return platform;
    }

    /**
     * Fixed answers with no stored state behind them: this one always returns true and
     * isDisabledByDefault always returns false.
     */
    public static boolean isEnabledByDefault() {
        return true;
    }

    public static boolean isDisabledByDefault() {
        return false;
    }

    /**
     * A null platformName throws NullPointerException from equals. Any other unmatched name leaves
     * platform as it was, which is null on a first call, yet the lifecycle callbacks are still
     * registered.
     */
    public static void initialize(Application application, Class mainActivity, String platformName) {
        if (platformName.equals("AdPlatTp")) {
            platform = new ActivityTracker();
        } else if (platformName.equals("AdPlatGm")) {
            platform = new AdController();
        }
        if (platform != null) {
            platform.initAds(application, mainActivity);
        }
        // Each initialize call adds a fresh callback set, so calling it twice makes every
        // forwarded lifecycle event reach the platform twice.
        registerLifecycleCallbacks(application);
    }

    public static void registerLifecycleCallbacks(Application application) {
        // The callbacks call getPlatform() on every event instead of capturing the platform once,
        // so they follow any later reassignment of the static field.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (getPlatform() != null) {
                    // This calls AdManager.showSplashAd on every newly created activity, not the
                    // facade's own showSplashAd, which forwards to resumeAds.
                    getPlatform().showSplashAd(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (getPlatform() != null) {
                    getPlatform().onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (getPlatform() != null) {
                    getPlatform().onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (getPlatform() != null) {
                    getPlatform().onActivityStopped(activity);
                }
            }

            // Destroyed, save-state and started events are deliberately not forwarded to the
            // platform.
            @Override
            public void onActivityDestroyed(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityStarted(Activity activity) {}
        });
    }

    public static void hideSplashAd(Activity activity) {
        if (platform != null) {
            platform.preloadAd(activity);
        }
    }

    public static void preloadInterstitial(Class[] classes) {
        if (platform != null) {
            platform.setAdActivityFilter(classes);
        }
    }

    public static void preloadReward(Class[] classes) {
        if (platform != null) {
            platform.setIgnoredActivities(classes);
        }
    }

    public static void setRewardListener(AdStateListener listener) {
        if (platform != null) {
            platform.setDismissListener(listener);
        }
    }

    public static void setTimerCallback(TimerCallback callback) {
        if (platform != null) {
            platform.setAdListener(callback);
        }
    }

    /**
     * Returns true at most once per 120000 ms (two minutes) across app runs, because the last time
     * is persisted under keyShowSplashBackToFrontLastTime. The default of 0L makes the very first
     * check return true.
     */
    public static boolean shouldShowSplashOnResume(Context context) {
        long currentTime = System.currentTimeMillis();
        long lastTime = (Long) SharedPrefUtils.get(context, "keyShowSplashBackToFrontLastTime", 0L);
        boolean shouldShow = currentTime - lastTime >= 120000L;
        // The timestamp is saved only when the answer is true, so early checks do not push the
        // window forward. Example: true at t=0, then false at t=60 s with nothing stored, then
        // true again at t=130 s.
        if (shouldShow) {
            SharedPrefUtils.put(context, "keyShowSplashBackToFrontLastTime", currentTime);
        }
        return shouldShow;
    }

    public static void onPlatformResume(Activity activity) {
        if (platform != null) {
            platform.loadWelcomeAd(activity);
        }
    }

    public static void onPlatformPause(Activity activity) {
        if (platform != null) {
            platform.showSplashAdOnStart(activity);
        }
    }

    public static void onPlatformStop(Activity activity) {
        if (platform != null) {
            platform.loadAppOpenAd(activity);
        }
    }

    public static void onPlatformDestroy(Activity activity) {
        if (platform != null) {
            platform.preloadRewardAd(activity);
        }
    }

    public static void clearAll() {
        if (platform != null) {
            platform.clearAds();
        }
    }

    public static void resumeAll() {
        if (platform != null) {
            platform.destroyAds();
        }
    }

    public static void releaseAll() {
        if (platform != null) {
            platform.initAdSdk();
        }
    }

    public static void showSplashBanner(Activity activity, RelativeLayout container, SplashAdListener listener) {
        if (platform != null) {
            platform.showBanner(activity, container, listener);
        }
    }

    public static void showNativeBanner(Activity activity, RelativeLayout container, SplashAdListener listener) {
        if (platform != null) {
            platform.loadNativeBanner(activity, container, listener);
        }
    }

    public static void loadBanner(Activity activity, RelativeLayout container, SplashAdListener listener) {
        if (platform != null) {
            platform.loadBanner(activity, container, listener);
        }
    }

    public static void loadInterstitialAd(Activity activity, boolean flag, AdListener listener) {
        if (platform != null) {
            platform.showInterstitial(activity, flag, listener);
        }
    }

    public static void showInterstitialAd(Activity activity, boolean flag, AdListener listener) {
        if (platform != null) {
            platform.showInterstitialAd(activity, flag, listener);
        }
    }
}
