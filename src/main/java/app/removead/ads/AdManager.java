/*
 * Declares an ad-handling contract in terms of its parameters. Initialization takes an Application
 * and an Activity class. The show and load calls take the Activity to display on, and the
 * banner-style calls also take a RelativeLayout container and a SplashAdListener. Lifecycle hooks
 * each take an Activity. Setters register listeners and arrays of classes to filter.
 */
package app.removead.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ads.core.AdListener;
import ads.core.AdStateListener;
import ads.core.RewardCallback;
import ads.core.SplashAdListener;
import ads.core.TimerCallback;

public interface AdManager {
    void initAds(Application app, Class mainActivityClass);
    
    void showBanner(Activity activity, RelativeLayout container, SplashAdListener listener);
    
    void loadBanner(Activity activity, RelativeLayout container, SplashAdListener listener);
    
    void showNativeBanner(Activity activity, RelativeLayout container, SplashAdListener listener);

    void loadNativeBanner(Activity act, RelativeLayout root_view, SplashAdListener listener);
    
    void showNativeAd(Activity activity, FrameLayout container);
    
    void showAppOpenAd(Activity activity);
    
    void loadAppOpenAd(Activity activity);
    
    void showWelcomeAd(Activity activity);
    
    void loadWelcomeAd(Activity activity);
    
    /**
     * showInterstitial and showInterstitialAd share one signature: an Activity, an isSplashAd flag
     * and an AdListener.
     */
    void showInterstitial(Activity activity, boolean isSplashAd, AdListener listener);
    
    void loadInterstitial(Activity activity, AdListener listener);
    
    /**
     * Takes a scene string and a RewardCallback, the same types RemoveAdController passes to
     * AdFacade.showRewardVideo.
     */
    void showRewardAd(Activity activity, String scene, RewardCallback callback);
    
    void showFullscreenAd(Context context, String adtag, AdStateListener listener);
    
    void showSplashAdOnStart(Activity context);

    void showSplashAd(Activity context);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityStopped(Activity activity);

    void preloadRewardAd(Activity activity);

    void preloadAd(Activity act);

    void clearAds();

    void setAdActivityFilter(Class[] ignoredActivities);

    void setAdListener(TimerCallback listener);

    void resumeAds(Activity act);

    void destroyAds();

    void setDismissListener(AdStateListener listener);

    void setIgnoredActivities(Class[] ignoredActivities);

    void showInterstitialAd(Activity activity, boolean isSplashAd, AdListener listener);

    void initAdSdk();
}
