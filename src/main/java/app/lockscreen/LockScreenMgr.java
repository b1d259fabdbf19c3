package app.lockscreen;

import android.content.Context;
import android.os.PowerManager;

import app.popup.PopupMgr;

/**
 * Global lock-screen state flags.
 */
public class LockScreenMgr {
    private static boolean lockScreenCreate;
    private static boolean slideToClose;
    private static Context context;

    /** Set while the lock screen or a pop-up of ActivityLsBase is shown. */
    public static void setLockScreenCreate(boolean create) {
        lockScreenCreate = create;
    }

    /** Set when the user closed the lock screen by sliding; each such unlock is counted. */
    public static void setSlideToClose(boolean slide) {
        slideToClose = slide;
        if (slide) {
            PopupMgr.addUnlockCount();
        }
    }

    public static boolean isPopupShowing() {
        return lockScreenCreate;
    }

    public static boolean isScreenOff() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return false;
            }
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && !pm.isInteractive();
    }
}
