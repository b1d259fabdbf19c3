package com.ralletro.lc.tacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garnevia.locker.activity.WifiConnectActivity;
import com.ralletro.gg.ls.R;
import com.ralletro.lc.ctv.CustomUnLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityLsBaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityLsBase start(Intent extras) {
        Intent intent = new Intent(app, ActivityLsBase.class);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(ActivityLsBase.class, intent).setup().get();
    }

    private ActivityLsBase lockScreen() {
        // The lock-ads value opens the lock screen itself; the other values of KEY_AD_TYPE2 are
        // tried in the tests below.
        return start(new Intent().putExtra(ActivityLsBase.KEY_AD_TYPE2, ActivityLsBase.VALUE_AD_TYPE2_LOCK_ADS));
    }

    private static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // One pointer at height 20 with no meta state; the event is recycled after dispatch, so
        // nothing may keep it.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, 20, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void slideUnlocksOnlyPastAThirdOfTheScreen() {
        ActivityLsBase ls = lockScreen();
        assertTrue(((TextView) ls.findViewById(R.id.tv_system_time)).getText().toString().matches("\\d{1,2}:\\d\\d"));
        assertTrue(((TextView) ls.findViewById(R.id.tv_date)).getText().toString().contains("星期"));
        CustomUnLockView unlock = ls.findViewById(R.id.SCAUnlockView);
        touch(unlock, MotionEvent.ACTION_DOWN, 10);
        // Half the threshold: a slide that falls short must leave the screen open and put the
        // content back at x = 0.
        touch(unlock, MotionEvent.ACTION_MOVE, 10 + unlock.threshold / 2);
        touch(unlock, MotionEvent.ACTION_UP, 10 + unlock.threshold / 2);
        assertFalse(ls.isFinishing());
        assertEquals(0f, ls.findViewById(R.id.contentView).getX(), 0f);

        touch(unlock, MotionEvent.ACTION_DOWN, 10);
        // An intermediate move, then one ending at 10 + threshold + 5, just past the threshold
        // measured from the down point.
        touch(unlock, MotionEvent.ACTION_MOVE, 30);
        touch(unlock, MotionEvent.ACTION_MOVE, 10 + unlock.threshold + 5);
        touch(unlock, MotionEvent.ACTION_UP, 10 + unlock.threshold + 5);
        assertTrue(ls.isFinishing());
    }

    @Test
    public void holdingTheBarShowsTheRippleThenUnlocks() throws Exception {
        ActivityLsBase ls = lockScreen();
        CustomUnLockView unlock = ls.findViewById(R.id.SCAUnlockView);
        touch(unlock, MotionEvent.ACTION_DOWN, 10);
        // Drains the looper so the ripple is shown while the finger stays down.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, unlock.spreadView.getVisibility());
        assertFalse(ls.isFinishing());
        Thread.sleep(1100); // the hold is timed with System.currentTimeMillis()
        // Both clocks must pass the hold: the sleep moves the wall clock, this runs the looper's
        // delayed messages.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(ls.isFinishing());
    }

    @Test
    public void intentWithoutTypeFinishes() {
        // No KEY_AD_TYPE2 extra at all: the activity finishes at once.
        assertTrue(start(null).isFinishing());
    }

    @Test
    public void adTagOpensItsPopup() {
        String[] tags = {"ext_interstitial_1", "ext_wifi_1"};
        Class<?>[] popups = {PopActInteraction.class, WifiConnectActivity.class};
        for (int i = 0; i < tags.length; i++) {
            Intent target = new Intent("standalone_ads_page", Uri.parse("ad://" + tags[i]));
            start(new Intent().putExtra(ActivityLsBase.KEY_AD_TYPE2, ActivityLsBase.VALUE_AD_TYPE2_TARGET)
                    .putExtra(ActivityLsBase.KEY_TARGET, target));
            // Each start leaves one started intent, read here before the next start.
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            assertEquals(popups[i].getName(), next.getComponent().getClassName());
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }
}
