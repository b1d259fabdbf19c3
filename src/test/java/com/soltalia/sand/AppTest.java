package com.soltalia.sand;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import app.config.ConfigManager;

import f.channel.ChannelUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remote config fetch of App: configLoaded once the request ends, either way. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** The manifest's channel and no config again, for the tests that follow in this JVM. */
    @After
    public void tearDown() {
        ((LocalApp) RuntimeEnvironment.getApplication()).setChannel("m_taptap");
        // The static config too, so the next test's channel gates do not read this one's.
        ChannelUtils.config = null;
    }

    private static void awaitConfig(App app) throws Exception {
        // Up to 150 rounds of 20 ms real time and 100 ms looper time, about 3 s and 15 s, then
        // returns without failing; the caller asserts.
        for (int i = 0; i < 150 && !app.configLoaded; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Fetches again as a build of the channel would (after App's own request has ended). */
    private static LocalApp fetch(String channel) throws Exception {
        LocalApp app = (LocalApp) RuntimeEnvironment.getApplication();
        // Waits for the fetch App started itself first, so its answer cannot land after the reset
        // below.
        awaitConfig(app);
        // a fresh ConfigManager: one of an earlier test's App may still wait for a dropped answer
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulls the static instance field so the fetch below does not reuse an earlier test's
        // ConfigManager.
        instance.set(null, null);
        app.setChannel(channel);
        // Both cleared so the wait below ends only on this fetch's answer.
        app.configLoaded = false;
        ChannelUtils.config = null;
        app.fetchConfig();
        awaitConfig(app);
        return app;
    }

    @Test
    public void configOfTheChannelReachesTheChannelGates() throws Exception {
        LocalApp app = fetch("m_taptap");
        assertTrue(app.configLoaded);
        assertTrue(ChannelUtils.isOptionAOn());
        assertTrue(ChannelUtils.isOptionDOn());
        assertEquals(3, ChannelUtils.getEntries().size());
    }

    @Test
    public void channelWithoutConfigStillEndsTheWait() throws Exception {
        LocalApp app = fetch("m_mz");
        assertTrue(app.configLoaded);
        assertFalse(ChannelUtils.isConfigLoaded());
    }
}
