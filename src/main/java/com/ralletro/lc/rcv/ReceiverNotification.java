/*
 * Offers each broadcast first to the SDK manager, then to the registered system-broadcast
 * callback. The helper's notification is shown only when neither reports the broadcast as handled.
 */
package com.ralletro.lc.rcv;

import base.notify.helper.NotificationHelper;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralletro.lc.lsg.LsSdkMgr;
import com.ralletro.lc.lst.ISysBrocastListenerCallback;

import app.privacy.LogUtils;

public class ReceiverNotification extends BroadcastReceiver {
    final static public String TAG = ReceiverNotification.class.getName();

    @Override
    @SuppressLint("WrongConstant")
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.debug(TAG, "onReceive action:" + action);

        // A true result means the SDK manager consumed the broadcast, so nothing else runs.
        if (LsSdkMgr.onReceive(context, intent)) return;
        ISysBrocastListenerCallback isysCallback = LsSdkMgr.getSysBrocastListenerCallback();
        // The callback is optional; a null callback or a false return falls through to the
        // notification.
        if (isysCallback != null && isysCallback.onNotificationReceiver(context, intent)) {
            return;
        }

        NotificationHelper.show(context);
    }
}
