/*
 * Offers each broadcast to the SDK manager and then to the optional callback's wake-up hook; if
 * neither handles it, nothing more happens.
 */
package com.ralletro.lc.rcv;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralletro.lc.lsg.LsSdkMgr;
import com.ralletro.lc.lst.ISysBrocastListenerCallback;

import app.privacy.LogUtils;

public class ReceiverWakeup extends BroadcastReceiver {

    final static public String TAG = ReceiverWakeup.class.getName();

    @SuppressLint("WrongConstant")
    @Override
    public void onReceive(Context context, Intent intent) {
        // The "from" extra is read only for the log line and may be null.
        String from = intent.getStringExtra("from");
        LogUtils.debug(TAG, "onReceive action:"+ intent.getAction() + "  from:" + from);
        if (LsSdkMgr.onReceive(context, intent)) return;
        ISysBrocastListenerCallback isysCallback = LsSdkMgr.getSysBrocastListenerCallback();
        // A false return from the callback ends the method the same way as a true one.
        if(isysCallback != null && isysCallback.onWakeupReceiver(context, intent)) {
            return;
        }
    }
}
