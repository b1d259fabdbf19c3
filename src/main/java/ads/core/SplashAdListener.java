/*
 * Callbacks reporting an ad that has loaded, been clicked or been displayed.
 */
package ads.core;

public interface SplashAdListener {

    public void onLoaded();

    void onAdClicked();

    void onAdDisplayed();
}
