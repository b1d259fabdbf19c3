package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralletro.lc.lsg.LsSdkMgr;
import com.ralletro.lc.lst.ISysBrocastListenerCallback;

import app.popup.AlarmMgr;
import app.privacy.LogUtils;

public class RestoreReceiver extends BroadcastReceiver{
    
    public static final String TAG = RestoreReceiver.class.getName();
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug(TAG, "onReceive action:" + intent.getAction());

        if (LsSdkMgr.onReceive(context, intent)) {
            return;
        }

        ISysBrocastListenerCallback cb = LsSdkMgr.getSysBrocastListenerCallback();

        if (cb != null && cb. onRestoreReceiver(context, intent)) {
            return;
        }

        AlarmMgr.startNotificationAlarm(context);
    }

}
