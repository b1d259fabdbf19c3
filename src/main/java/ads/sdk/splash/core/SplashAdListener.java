package ads.sdk.splash.core;

/**
 * Events of the pop-up ad held in SplashAdHolder.splashAd.
 */
public interface SplashAdListener {

    /**
     * Fires on each display of the ad, from onAdDisplayed.
     */
    void onShown();

    void onLoaded();
}
