package com.garnevia.locker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevia.xg.ls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.sdk.splash.SplashAdHolder;

@RunWith(RobolectricTestRunner.class)
public class PowerChargeActivityTest {

    @Before
    public void noCachedAd() {
        // The cached ad is static, so a value left by another test would otherwise be picked up
        // here.
        SplashAdHolder.splashAd = null;
    }

    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    private static String text(PowerChargeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBatteryAndItsAdAndFollowsThePowerEvents() {
        Application app = RuntimeEnvironment.getApplication();
        // Sticky broadcast sent before the activity is built, so the battery state is already
        // available when it registers for it.
        app.sendStickyBroadcast(battery(25, BatteryManager.BATTERY_STATUS_CHARGING));
        ActivityController<PowerChargeActivity> c = Robolectric.buildActivity(PowerChargeActivity.class).setup();
        PowerChargeActivity a = c.get();
        // Runs the work posted during setup, including the ad load.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("25%", text(a, R.id.tv_battery_level));
        assertEquals("25%", text(a, R.id.tv_charged_level));
        assertEquals("正在充电", text(a, R.id.tv_warning_title));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_warning_summary).getVisibility());
        ImageView icon = a.findViewById(R.id.img_battery_icon);
        assertTrue(((Animatable) icon.getDrawable()).isRunning());
        // The ad this pop-up asked for is shown in its container once loaded.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.rl_ad_container)).getChildCount());

        // The new sticky intent replaces the old battery state. The disconnect event is a separate
        // broadcast, and the idle below delivers both.
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.sendBroadcast(new Intent(PowerChargeActivity.event_power_disConnected));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("100%", text(a, R.id.tv_battery_level));
        assertEquals("未在充电", text(a, R.id.tv_warning_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_warning_summary).getVisibility());
        // Once not charging, the icon no longer holds an animatable drawable.
        assertFalse(icon.getDrawable() instanceof Animatable);

        a.findViewById(R.id.btn_close).performClick();
        assertTrue(a.isFinishing());
        // After the close, the rest of the lifecycle is run so the teardown code also executes.
        c.pause().stop().destroy();
    }
}
