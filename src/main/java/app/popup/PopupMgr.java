package app.popup;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import com.ralletro.lc.lsg.LsSdkMgr;

/**
 * Pop-up rules (per-key config filled from the remote config) and persisted pop-up timestamps and
 * counts.
 */
public class PopupMgr {
    private static final String PREFS = "popup_mgr";

    /** GroMore feed impressions per lock-screen ad cycle; -1 = always the feed. */
    public static int lockNative = -1;
    /** BD ad impressions per lock-screen ad cycle. */
    public static int lockInfor = 0;
    /** Per-key rules ("bg_pop", "popup", "bg_pop_rv"), as the remote config gives them. */
    public static final Map<String, PopupConfig> configs = new HashMap<>();

    public static class PopupConfig {
        public boolean enabled;
        public long intervalMillis;
        public long delayMillis;
    }

    private static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    /** A key may trigger a pop-up when its rule exists and is on. */
    public static boolean canTriggerPopup(String key) {
        PopupConfig cfg = configs.get(key);
        return cfg != null && cfg.enabled;
    }

    public static PopupConfig getPopupConfig(String key) {
        return configs.get(key);
    }

    /** Pop-ups show only once they are switched on (LsSdkMgr.setEnablePopForever or the server). */
    public static boolean canShowPopup() {
        return !LsSdkMgr.isFilterSys();
    }

    public static long loadLong(String key) {
        return prefs().getLong(key, 0L);
    }

    /** Time of the first pop-up check, saved on the first call. */
    public static long getFirstTime() {
        SharedPreferences sp = prefs();
        long first = sp.getLong("firstTime", 0L);
        if (first == 0L) {
            first = System.currentTimeMillis();
            sp.edit().putLong("firstTime", first).apply();
        }
        return first;
    }

    /** Number of times the lock screen was slid open, counted by LockScreenMgr. */
    public static long getUnlockCount() {
        return prefs().getLong("unlockCount", 0L);
    }

    public static void addUnlockCount() {
        SharedPreferences sp = prefs();
        sp.edit().putLong("unlockCount", sp.getLong("unlockCount", 0L) + 1).apply();
    }
}
