package app.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.privacy.LogUtils;

/**
 * Starts the pop-up activities and maps ad tags to pop-up types.
 */
public class PopupLauncher {
    public static final String TAG = PopupLauncher.class.getSimpleName();

    public enum AdType {
        POPUP_NONE,
        LOCK_SCREEN,
        POPUP_WIFI,
        POPUP_CHARGE,
        POPUP_BLUETOOTH,
        POPUP_SPLASH,
        POPUP_INTER,
        POPUP_REWARD_VIDEO
    }

    /**
     * Maps an ad tag (the authority of a "standalone_ads_page" target, e.g. "ext_interstitial_1")
     * to its pop-up type; an unknown or empty tag gives POPUP_NONE.
     */
    public static AdType getAdType2(String tag) {
        if (tag == null) return AdType.POPUP_NONE;
        String t = tag.toLowerCase();
        if (t.contains("wifi")) return AdType.POPUP_WIFI;
        if (t.contains("charge")) return AdType.POPUP_CHARGE;
        if (t.contains("bluetooth")) return AdType.POPUP_BLUETOOTH;
        if (t.contains("splash")) return AdType.POPUP_SPLASH;
        if (t.contains("interstitial")) return AdType.POPUP_INTER;
        if (t.contains("reward")) return AdType.POPUP_REWARD_VIDEO;
        return AdType.POPUP_NONE;
    }

    /** Shows the app's name in the recents entry of the pop-up task. */
    public static void setTaskDescriptionIcon(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            String label = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
            activity.setTaskDescription(new ActivityManager.TaskDescription(label));
        }
    }

    /** Starts a pop-up activity in a new task, from any context; next is handed on as "next_ad". */
    public static void showPopupActivity(Class<?> cls, int next) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            Intent intent = new Intent(app, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("next_ad", next);
            app.startActivity(intent);
            LogUtils.debug(TAG, "showPopupActivity " + cls.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
