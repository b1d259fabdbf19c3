/*
 * Gates android.util.Log behind one static switch. Each method logs only when enabled is true and
 * the message is neither null nor empty, so setEnabled(false) silences all three levels at once.
 */
package app.privacy;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    public static boolean enabled = true;

    public static void debug(String tag, String msg) {
        if(enabled && !TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if(enabled && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if(enabled && !TextUtils.isEmpty(msg)) {
            Log.i(tag, msg);
        }
    }

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

}
