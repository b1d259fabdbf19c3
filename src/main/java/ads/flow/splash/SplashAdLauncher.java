package ads.flow.splash;

import android.app.Activity;

import ads.core.AdFacade;

/**
 * Starts the splash-ad flow from outside the app start: the platform opens its splash page for the
 * "kaSplash" scene (full height, no logo).
 */
public class SplashAdLauncher {

    public static void launch(Activity activity) {
        // Passes only the activity and the scene; the third argument is null.
        AdFacade.showSplash(activity, "kaSplash", null);
    }
}
