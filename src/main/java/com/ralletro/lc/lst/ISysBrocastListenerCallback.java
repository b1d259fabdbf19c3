package com.ralletro.lc.lst;

import android.content.Context;
import android.content.Intent;

/**
 * Host-side hook for the broadcasts the lock-screen receivers get. Each method returns true when
 * the host handled the intent, so the receiver does nothing more.
 */
public interface ISysBrocastListenerCallback {

    /**
     * Returning false lets the receiver go on with its own handling of the intent. The other
     * methods follow the same rule.
     */
    boolean onNotificationReceiver(Context context, Intent intent);

    boolean onShortCutReceiver(Context context, Intent intent);

    boolean onListenerLockerCeateReceiver(Context context, Intent intent);

    boolean onWakeupReceiver(Context context, Intent intent);

    boolean onRescheduleReceiver(Context context, Intent intent);

    boolean onRestoreReceiver(Context context, Intent intent);

    boolean onUSBStateReceiver(Context context, Intent intent);
}
