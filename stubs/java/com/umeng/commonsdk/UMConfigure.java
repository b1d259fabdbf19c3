// Stand-in for the Umeng common SDK's UMConfigure (not served by any registry): keeps what it is given, sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static String preInitAppkey;
    public static String preInitChannel;
    public static String appkey;
    public static String channel;
    public static boolean initialized;
    public static boolean logEnabled;
    public static boolean processEvent;

    public static void preInit(Context context, String appkey, String channel) {
        preInitAppkey = appkey;
        preInitChannel = channel;
    }

    /**
     * Here deviceType and pushSecret are ignored, unlike Umeng, which uses them.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
        initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }

    /** No OAID service on the host: answers null at once. */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        if (listener != null) {
            listener.onGetOaid(null);
        }
    }
}
