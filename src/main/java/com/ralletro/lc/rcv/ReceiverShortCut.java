/*
 * Passes each broadcast to the SDK manager and then to the optional callback's shortcut hook,
 * stopping at the first that handles it.
 */
package com.ralletro.lc.rcv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralletro.lc.lsg.LsSdkMgr;
import com.ralletro.lc.lst.ISysBrocastListenerCallback;

import app.privacy.LogUtils;

public class ReceiverShortCut extends BroadcastReceiver {

    public static final String TAG = ReceiverShortCut.class.getName();
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug(TAG, "action:"+ intent.getAction());

        if (LsSdkMgr.onReceive(context, intent)) return;
        ISysBrocastListenerCallback isysCallback = LsSdkMgr.getSysBrocastListenerCallback();
        // There is no fallback, so a broadcast that neither handles is dropped.
        if(isysCallback != null && isysCallback.onShortCutReceiver(context, intent)) {
            return;
        }
    }
}
