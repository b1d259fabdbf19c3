/*
 * Implements AdManager, but most ad operations have empty bodies and return at once. The only
 * state is targetClass, which initAds sets, and activityClasses, which setAdActivityFilter sets.
 * Both are plain public fields, so a later call overwrites an earlier value. The lifecycle
 * callbacks take the activity's simple class name, return early when it is empty, and compare it
 * case-insensitively against the stored classes. resumeAds forwards to onActivityEnter, which has
 * an empty body.
 */
package ads.activitytrack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.removead.ads.AdManager;
import ads.core.AdListener;
import ads.core.AdStateListener;
import ads.core.RewardCallback;
import ads.core.SplashAdListener;
import ads.core.TimerCallback;

public class ActivityTracker implements AdManager {

    /**
     * Splash activity class recorded by initAds; it stays null until then, and while it is null
     * the name comparisons in showSplashAd and onActivityStopped are skipped.
     */
    public Class  targetClass;
    /**
     * Filter list set by setAdActivityFilter and scanned by isActivityInList; the scan accepts a
     * null array and null entries.
     */
    public Class[] activityClasses;

    @Override
    public void setAdListener(TimerCallback listener) {

    }

    public void onActivityEnter(Activity target) {

    }

    @Override
    public void preloadAd(Activity targetActivtiy) {

    }

    @Override
    public void showRewardAd(final Activity ctx, String placementCode, final RewardCallback callback) {

    }

    @Override
    public void clearAds() {

    }

    @Override
    public void destroyAds() {

    }

    @Override
    public void preloadRewardAd(Activity targetActivtiy) {

    }

    @Override
    public void loadBanner(Activity targetActivtiy, RelativeLayout bannerLayout, SplashAdListener timerCallback) {

    }

    @Override
    public void showBanner(Activity targetActivtiy, RelativeLayout bannerLayout, SplashAdListener timerCallback) {

    }

    @Override
    public void loadNativeBanner(Activity targetActivtiy, RelativeLayout bannerLayout, SplashAdListener timerCallback) {

    }

    @Override
    public void showNativeBanner(Activity targetActivtiy, RelativeLayout bannerLayout, SplashAdListener timerCallback) {

    }

    @Override
    public void showNativeAd(Activity targetActivtiy, FrameLayout frameLayout) {

    }

    @Override
    public void showFullscreenAd(Context targetActivtiy, String type, AdStateListener timerAdStateListener) {

    }

    @Override
    public void loadInterstitial(Activity targetActivtiy, AdListener adListener) {

    }

    @Override
    public void showInterstitialAd(Activity targetActivtiy, boolean first, AdListener adListener) {

    }

    @Override
    public void showInterstitial(Activity targetActivtiy, boolean first, AdListener adListener) {

    }

    @Override
    public void setDismissListener(AdStateListener adStateListener) {

    }

    @Override
    public void loadWelcomeAd(Activity targetActivtiy) {

    }

    @Override
    public void showWelcomeAd(Activity targetActivtiy) {

    }

    @Override
    public void showSplashAdOnStart(Activity targetActivtiy) {

    }

    @Override
    public void loadAppOpenAd(Activity targetActivtiy) {

    }

    @Override
    public void showAppOpenAd(Activity targetActivtiy) {

    }

    @Override
    public void setIgnoredActivities(Class[] activityClasses) {

    }

    @Override
    public void setAdActivityFilter(Class[] activityClasses) {
        // Stores the caller's array reference, not a copy, so later changes the caller makes to
        // that array are seen by isActivityInList.
        this.activityClasses = activityClasses;
    }


    /**
     * Returns true when any non-null filter class has a simple name equal to activityName,
     * ignoring case; for example, a filter holding a class named MainActivity matches
     * "mainactivity". Matching uses the simple name only, so classes with the same simple name in
     * different packages match alike. A null or empty filter gives false, and activityName must be
     * non-null once a non-null entry is reached.
     */
    public final boolean isActivityInList(String activityName) {
        if (activityClasses != null && activityClasses.length > 0) {
            for (int i = 0; i < activityClasses.length; i++) {
                Class value = activityClasses[i];
                if (value != null && activityName.equalsIgnoreCase(value.getSimpleName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void initAdSdk() {

    }

    @Override
    public void initAds(Application application, Class splash) {
        // The application argument is not kept; only the splash class is stored.
        targetClass = splash;
    }

    @Override
    public void resumeAds(Activity activity) {
        onActivityEnter(activity);
    }

    @Override
    public void showSplashAd(final Activity activity) {
        // getSimpleName returns an empty string for anonymous classes, so those activities return
        // here before any comparison; the other callbacks use the same guard.
        String activityName = activity.getClass().getSimpleName();
        if (TextUtils.isEmpty(activityName)) return;
        if (targetClass != null) {
            String targetClassName = targetClass.getSimpleName();
            if (activityName.equalsIgnoreCase(targetClassName)) {

            }
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if (TextUtils.isEmpty(activityName)) return;
        isActivityInList(activityName);


    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if (TextUtils.isEmpty(activityName)) return;
        isActivityInList(activityName);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if (TextUtils.isEmpty(activityName)) return;
        // Only this comparison depends on initAds having run; the filter lookup below runs either
        // way.
        if (targetClass != null) {
            String targetClassName = targetClass.getSimpleName();


            if (activityName.equalsIgnoreCase(targetClassName)) {

            }
        }
        isActivityInList(activityName);


    }
}
