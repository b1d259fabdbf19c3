/*
 * Lets a broadcast send the app's task to the background. An activity registers the single shared
 * receiver for the task-back action and is kept in a static field. On receipt, the SDK manager and
 * the optional callback get the first chance to handle it; otherwise the stored activity's task is
 * moved back.
 */
package com.ralletro.lc.rcv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ralletro.lc.lsg.LsSdkMgr;
import com.ralletro.lc.lst.ISysBrocastListenerCallback;

import app.privacy.LogUtils;

public class ReceiverTaskBack extends BroadcastReceiver {

    public final static String TAG = ReceiverTaskBack.class.getName();
    /**
     * Holds the last registered activity statically until it unregisters or a later registration
     * replaces it.
     */
    public static Activity activity;
    /**
     * One receiver object is reused for every registration and unregistration.
     */
    public static ReceiverTaskBack instance = null;

    public static void registerTaskBack(Activity activity) {
        ReceiverTaskBack.activity = activity;
        if(instance == null) instance = new ReceiverTaskBack();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.tasktoback");
        activity.registerReceiver(instance, filter);
    }

    public static void unregisterTaskBack(Context context) {
        try {
            // Clears the stored activity only if it is the one unregistering, so a later
            // registration is not lost.
            if (activity == context) activity = null;
            if(instance != null)
                context.unregisterReceiver(instance);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        LogUtils.info(TAG, "onReceive:com.action.tasktoback");
        if (LsSdkMgr.onReceive(context, intent)) return;
        ISysBrocastListenerCallback isysCallback = LsSdkMgr.getSysBrocastListenerCallback();
        if (isysCallback != null && isysCallback.onListenerLockerCeateReceiver(context, intent)) {
            return;
        }
        if (action.equals("com.action.tasktoback")) { // 接收返回桌面广播
            if(activity != null)
            activity.moveTaskToBack(true);
        }
    }
}
