package com.ralletro.lc.lsg;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralletro.gg.ls.R;
import com.ralletro.lc.lst.ISysBrocastListenerCallback;

import java.util.List;

import app.popup.AlarmMgr;
import app.privacy.LogUtils;
import app.privacy.SharedPrefUtils;
import app.receiver.ReceiverRegistry;

/**
 * Lock-screen SDK facade: the pop-up switch, the broadcasts it owns and the app's update dialog.
 */
public class LsSdkMgr {
    public static final String TAG = LsSdkMgr.class.getSimpleName();
    /** Same key TraceManager writes when the server matches the device. */
    public static final String KEY_ENABLE_POP_FOREVER = "keyEnablePopForever";

    private static ISysBrocastListenerCallback sCallback;
    private static boolean sSubExist;

    public interface ISystemUpdateToolCallBack {
        void onClose();

        void onUpdate();
    }

    /**
     * Handles "<package name>.UpdateProxies", sent when the pop-ups are switched on: arms the pop-up
     * alarm. Returns true only for that action; any other broadcast is left to the receiver.
     */
    public static boolean onReceive(Context context, Intent intent) {
        // A null intent or a null action matches nothing, so the method returns false.
        String action = intent != null ? intent.getAction() : null;
        // The action is built from the registry's package name, as in setEnablePopForever. If the
        // two differ, the alarm is never armed.
        if ((ReceiverRegistry.getInstance().getPackageName() + ".UpdateProxies").equals(action)) {
            LogUtils.debug(TAG, "UpdateProxies enabled:" + isPopEnabled(context));
            if (isPopEnabled(context)) {
                AlarmMgr.startNotificationAlarm(context);
            }
            // Returns true even when the pop-ups are off, so the broadcast is consumed without
            // arming the alarm.
            return true;
        }
        return false;
    }

    /** The host's hook; this app registers none, so the receivers go on with their own work. */
    public static ISysBrocastListenerCallback getSysBrocastListenerCallback() {
        return sCallback;
    }

    /**
     * Switches the pop-ups on or off for good, then tells the SDK's proxy receiver.
     */
    public static void setEnablePopForever(Context context, boolean enable) {
        // Stored as a Long 1 or 0. isPopEnabled accepts only a Long equal to 1, so a value of any
        // other type reads as off.
        SharedPrefUtils.put(context, KEY_ENABLE_POP_FOREVER, enable ? 1L : 0L);
        Intent intent = new Intent(ReceiverRegistry.getInstance().getPackageName() + ".UpdateProxies");
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static boolean isPopEnabled(Context context) {
        Object value = SharedPrefUtils.get(context, KEY_ENABLE_POP_FOREVER, 0L);
        // With the 0L default, a key that was never written reads as off.
        return value instanceof Long && (Long) value == 1L;
    }

    /**
     * Looks whether one of the SDK's pages (lock screen or a pop-up) is in one of the app's tasks.
     */
    public static void checkAExist(Context context) {
        // The flag starts false on each call, so a page that has closed clears it on the next
        // check.
        boolean exist = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                try {
                    // A task that throws is logged and skipped, and the other tasks are still
                    // checked.
                    ComponentName top = task.getTaskInfo().topActivity;
                    if (top != null && isSubPage(top.getClassName())) {
                        exist = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The result is cached. isSubExist returns this value until checkAExist runs again.
        sSubExist = exist;
        LogUtils.debug(TAG, "checkAExist:" + exist);
    }

    private static boolean isSubPage(String className) {
        // This matches by package prefix, so any top activity from these two packages counts, not
        // only the pages.
        return className.startsWith("com.ralletro.lc.tacc.") || className.startsWith("com.garnevia.locker.");
    }

    /** True when the update dialog is filtered out: the pop-ups have not been switched on. */
    public static boolean isFilterSys() {
        try {
            // Reflection gets the application context without one being passed in. Any failure
            // counts as filtered, so the dialog stays hidden.
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return !isPopEnabled(app);
        } catch (Exception e) {
            return true;
        }
    }

    /** Result of the last checkAExist. */
    public static boolean isSubExist() {
        return sSubExist;
    }

    /**
     * Shows the update dialog after delayMillis unless it is filtered out or an SDK page is open.
     */
    public static void showSystemUpdateDialogF(final Activity activity, int delayMillis) {
        // Both checks run when the delay ends, not when the task is posted. isSubExist is only as
        // recent as the last checkAExist.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFilterSys() && !isSubExist()) {
                    // Cancelable, with Close, and with no callback: both buttons only dismiss the
                    // dialog.
                    showDialog(activity, true, true, null);
                }
            }
        }, delayMillis);
    }

    /**
     * Shows the app's update dialog (Update and Close) after delayMillis.
     */
    public static void showSystemUpdateDialog(final Activity activity, final boolean cancelable, final boolean showClose,
                                              long delayMillis, final ISystemUpdateToolCallBack callBack) {
        // The arguments are captured now and used after the delay. No filter check is made on this
        // path.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialog(activity, cancelable, showClose, callBack);
            }
        }, delayMillis);
    }

    private static void showDialog(Activity activity, boolean cancelable, boolean showClose,
                                   final ISystemUpdateToolCallBack callBack) {
        // The activity may have closed during the delay. Showing a dialog on a finishing or
        // destroyed activity is skipped.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.ls_update_title)
                .setMessage(R.string.ls_update_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ls_update_btn_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the callback runs. A null callback means
                        // the button only dismisses.
                        if (callBack != null) callBack.onUpdate();
                    }
                });
        // Without Close and with cancelable false, Update is the only way out of the dialog.
        if (showClose) {
            builder.setNegativeButton(R.string.ls_update_btn_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callBack != null) callBack.onClose();
                }
            });
        }
        builder.show();
    }
}
