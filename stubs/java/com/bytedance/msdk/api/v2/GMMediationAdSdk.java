// Stand-in for the GroMore mediation SDK's GMMediationAdSdk (not served by any registry): initialisation, the
// config state and its callbacks. It also holds the stand-in's switch that makes the next loads fail, set by a
// test (failNextLoads) or a run (-Dgm.failLoads=N).
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    private static boolean configLoaded = false;
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();
    private static int failLoads = Integer.getInteger("gm.failLoads", 0);
    private static int failCode = 20001;
    private static String failMessage = "no fill";

    /** The config "arrives" on the main looper, and each registered callback hears it once. */
    public static void initialize(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                configLoaded = true;
                List<GMSettingConfigCallback> waiting = new ArrayList<>(callbacks);
                callbacks.clear();
                for (GMSettingConfigCallback callback : waiting) {
                    callback.configLoad();
                }
            }
        });
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** The next count loads (of any ad type) answer with this error instead of an ad. */
    public static void failNextLoads(int count, int code, String message) {
        failLoads = count;
        failCode = code;
        failMessage = message;
    }

    /** Takes one pending failure, or null when the load is to succeed. */
    public static AdError takeLoadFailure() {
        if (failLoads <= 0) {
            return null;
        }
        failLoads--;
        return new AdError(failCode, failMessage);
    }

    /** Forgets the config and any pending failure (between tests). */
    public static void reset() {
        configLoaded = false;
        callbacks.clear();
        failLoads = 0;
    }
}
