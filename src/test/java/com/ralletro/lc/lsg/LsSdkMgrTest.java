package com.ralletro.lc.lsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LsSdkMgrTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void updateDialogButtonsCallBackAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        LsSdkMgr.ISystemUpdateToolCallBack cb = new LsSdkMgr.ISystemUpdateToolCallBack() {
            public void onClose() { calls.append("close;"); }
            public void onUpdate() { calls.append("update;"); }
        };
        // Each button in turn. The positive button calls onUpdate and the negative calls onClose,
        // so the string checks both mapping and order.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // The dialog is delayed by 500 ms, which the idle below covers.
            LsSdkMgr.showSystemUpdateDialog(activity, true, true, 500L, cb);
            idle(500);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            idle(10);
            assertFalse(dialog.isShowing());
            // Cleared so the next loop's latest dialog is the new one.
            ShadowAlertDialog.reset();
        }
        assertEquals("update;close;", calls.toString());
    }

    @Test
    public void switchingPopupsOnArmsTheAlarmAndLetsTheDelayedDialogShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlarmManager am = app.getSystemService(AlarmManager.class);
        // The filter is on by default, so the delayed dialog is suppressed even after its 8 s.
        assertTrue(LsSdkMgr.isFilterSys());
        LsSdkMgr.showSystemUpdateDialogF(activity, 8000);
        idle(8000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Enabling pop-ups turns the filter off and schedules exactly one alarm. The same delayed
        // call then shows its dialog.
        LsSdkMgr.setEnablePopForever(app, true);
        idle(10);
        assertFalse(LsSdkMgr.isFilterSys());
        assertEquals(1, Shadows.shadowOf(am).getScheduledAlarms().size());
        LsSdkMgr.showSystemUpdateDialogF(activity, 8000);
        idle(8000);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
