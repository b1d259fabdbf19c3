package app.popup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.privacy.LogUtils;
import app.receiver.PopupReceiver;

/**
 * Arms the repeating alarm that wakes PopupReceiver to check the pop-up rules.
 */
public class AlarmMgr {
    public static final String TAG = AlarmMgr.class.getSimpleName();
    public static final String ACTION_POPUP_ALARM = "app.popup.action.POPUP_ALARM";

    public static void startNotificationAlarm(Context context) {
        Intent intent = new Intent(context, PopupReceiver.class);
        intent.setAction(ACTION_POPUP_ALARM);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        // Replaces any earlier alarm with the same PendingIntent.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
        LogUtils.debug(TAG, "startNotificationAlarm");
    }
}
