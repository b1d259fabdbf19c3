package ads.sdk.splash;

import android.app.Activity;
import android.widget.RelativeLayout;

import ad.controller.ExpressBannerAd;
import ads.sdk.splash.core.SplashAdListener;

/**
 * The process-wide pop-up ad (an express ad of the pop-up slot) that the charging and Wi-Fi pop-ups
 * show in their ad container. SplashAdLoader creates it. Its events reach the pop-up on screen
 * through listener, which the pop-up sets on resume and clears on pause.
 */
public class SplashAdHolder {

    /**
     * Replaced on every SplashAdLoader.load, so the previous holder can no longer be reached
     * through this field.
     */
    public static SplashAdHolder splashAd;

    public Activity hostActivity;
    public SplashAdListener listener;
    public boolean resumed;

    final ExpressBannerAd ad;

    public SplashAdHolder(ExpressBannerAd ad) {
        this.ad = ad;
        // Set once here. It forwards to whichever listener is set when the event fires.
        ad.bannerListener = new ads.core.SplashAdListener() {
            @Override
            public void onLoaded() {
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            // Clicks are not passed on to the pop-up.
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdDisplayed() {
                if (listener != null) {
                    listener.onShown();
                }
            }
        };
    }

    /**
     * Shows the loaded ad in the container; showing uses it up. With none loaded it fetches the
     * next one for the host activity (a fetch already under way is not repeated), which the
     * listener hears as onLoaded.
     */
    public void showInto(RelativeLayout container) {
        if (!ad.getItems().isEmpty()) {
            ad.showIn(container);
        } else {
            // load() does nothing without an activity, so the host is handed over first.
            ad.activity = hostActivity;
            ad.load();
        }
    }

    public void pause() {
        ad.pause();
    }

    public void resume() {
        ad.resume();
    }
}
