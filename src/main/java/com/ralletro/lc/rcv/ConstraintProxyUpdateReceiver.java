/*
 * Forwards a broadcast to the SDK manager only when its action is the registry's package name
 * followed by ".UpdateProxies"; any other action is ignored.
 */
package com.ralletro.lc.rcv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralletro.lc.lsg.LsSdkMgr;

import app.privacy.LogUtils;
import app.receiver.ReceiverRegistry;

public class ConstraintProxyUpdateReceiver extends BroadcastReceiver {
    public static final String TAG = ConstraintProxyUpdateReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug(TAG, "onReceive action:" + intent.getAction());
        String action = intent != null ? intent.getAction() : null;
        // The built string is on the left, so a null action simply fails the match.
        if ((ReceiverRegistry.getInstance().getPackageName() + ".UpdateProxies").equals(action)) {
            LsSdkMgr.onReceive(context, intent);
        }
    }
}
