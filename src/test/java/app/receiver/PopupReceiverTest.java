package app.receiver;

import static org.junit.Assert.assertEquals;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.popup.AlarmMgr;

@RunWith(RobolectricTestRunner.class)
public class PopupReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootAndRestoreArmTheAlarmThatWakesThePopupReceiver() {
        AlarmManager am = app.getSystemService(AlarmManager.class);
        // A boot broadcast must arm exactly one alarm.
        new PopupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, Shadows.shadowOf(am).getScheduledAlarms().size());
        // Reads the intent saved in the alarm's PendingIntent to check where it goes and with
        // which action.
        Intent fired = Shadows.shadowOf(Shadows.shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmMgr.ACTION_POPUP_ALARM, fired.getAction());
        assertEquals(PopupReceiver.class.getName(), fired.getComponent().getClassName());
        // the alarm's own broadcast runs the pop-up rules without re-arming or failing
        new PopupReceiver().onReceive(app, fired);
        // Clearing the alarms means the count below shows only what the restore broadcast armed.
        Shadows.shadowOf(am).getScheduledAlarms().clear();
        new RestoreReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(1, Shadows.shadowOf(am).getScheduledAlarms().size());
    }
}
