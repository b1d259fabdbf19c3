package f.game;

import android.app.Application;
import android.content.Intent;

import com.soltalia.sand.LocalApp;
import com.soltalia.sand.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.media.MediaSdkInitializer;
import app.privacy.SharedPrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Back-to-front splash: App registers the watcher; returning to MainActivity shows the splash ad. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleWatcherTest {

    /**
     * Drains started activities and returns the first splash. Intents before it are discarded, so
     * a later call sees only newer starts.
     */
    private static Intent nextSplash() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals("com.peltetor.adlib.ads.platGM.SplashActivity")) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void returningToTheMainScreenShowsTheSplashOnlyAfterTheInterval() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((LocalApp) app).setChannel("m_taptap");
        // the web game, whatever an earlier test's DP start left behind
        MediaSdkInitializer.getInstance().initialized = false;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Discards the splash and anything else started on first launch.
        nextSplash();
        main.pause().stop();
        // This return comes within the watcher's 5 s, so no splash shows.
        main.restart().resume();
        // back within 5 s
        assertNull(nextSplash());

        main.pause().stop();
        // both intervals run on the wall clock: 5 s of the watcher, 2 minutes of AdFacade
        Thread.sleep(5100);
        // Sets the last splash 121 s back, just past the 2-minute (120000 ms) interval.
        SharedPrefUtils.put(app, "keyShowSplashBackToFrontLastTime", System.currentTimeMillis() - 121000L);
        main.restart().resume();
        Intent splash = nextSplash();
        assertEquals("backToFrontSplash", splash.getStringExtra("scene"));
    }
}
