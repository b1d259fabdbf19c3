package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralletro.lc.lsg.LsSdkMgr;
import com.ralletro.lc.lst.ISysBrocastListenerCallback;

import app.privacy.LogUtils;

public class UsbReceiver extends BroadcastReceiver{
    
    public static final String TAG = UsbReceiver.class.getName();
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug(TAG, "onReceive action:" + intent.getAction() );

        if (LsSdkMgr.onReceive(context, intent)) {
            return;
        }

        ISysBrocastListenerCallback cb = LsSdkMgr.getSysBrocastListenerCallback();

        if (cb != null && cb. onUSBStateReceiver(context, intent)) {
            return;
        }

    }

}
