package f.game;

import android.content.Intent;
import android.os.Looper;

import com.soltalia.sand.LocalApp;
import com.soltalia.sand.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.media.MediaSdkInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Back-to-front splash: App registers the watcher; returning to MainActivity shows the splash ad. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleWatcherTest {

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
    public void returningToTheMainScreenShowsTheSplashOnlyAfterTheInterval() {
        ((LocalApp) RuntimeEnvironment.getApplication()).setChannel("m_taptap");
        // the web game, whatever an earlier test's DP start left behind
        MediaSdkInitializer.getInstance().initialized = false;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        nextSplash();
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        main.restart().start().resume();
        // shown less than 2 minutes ago
        assertNull(nextSplash());

        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        main.restart().start().resume();
        Intent splash = nextSplash();
        assertEquals("backToFrontSplash", splash.getStringExtra("scene"));
    }
}
