// Stand-in for ByteDance AppLog (not served by any registry): keeps the config and the started flag, sends nothing.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    public static InitConfig config;
    public static boolean encryptAndCompress;
    public static boolean started;

    public static void init(Context context, InitConfig config) {
        AppLog.config = config;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void start() {
        started = true;
    }
}
