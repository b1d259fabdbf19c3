package com.garnevia.locker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltetor.adlib.ads.platGM.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HandOffActivityTest {

    @Test
    public void refreshAndTransparentCloseAtOnce() {
        // Both activities finish during setup itself.
        assertTrue(Robolectric.buildActivity(RefreshActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(TransparentActivity.class).setup().get().isFinishing());
    }

    @Test
    public void splashMiddleHandsOnToTheSplashAdPage() {
        // This one finishes at once and hands on to SplashActivity, with the scene passed as an
        // extra.
        assertTrue(Robolectric.buildActivity(SplashAdMiddleActivity.class).setup().get().isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("kaSplash", next.getStringExtra("scene"));
    }
}
