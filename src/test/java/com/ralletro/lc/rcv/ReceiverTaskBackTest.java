package com.ralletro.lc.rcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.ralletro.lc.tacc.ActivityBroadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTaskBackTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void activityBroadcastSendsTheRegisteredTaskBack() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        ReceiverTaskBack.registerTaskBack(main);
        Robolectric.buildActivity(ActivityBroadcast.class).setup();
        // The broadcast is delivered through the main looper, so it must be drained before
        // checking that the registered activity's task moved back.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Shadows.shadowOf(main).isTaskMovedToBack());
        // Undoes the registration made above, so it does not carry into later tests.
        ReceiverTaskBack.unregisterTaskBack(main);
    }

    @Test
    public void notificationBroadcastPostsTheNotification() {
        // Exactly one posted notification is expected, so this intent must post one and only one.
        new ReceiverNotification().onReceive(app, new Intent("notify"));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
    }
}
