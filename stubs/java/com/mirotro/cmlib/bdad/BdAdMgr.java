// Stand-in for the Baidu ad manager (Baidu's ad SDK is not served by any registry). The Baidu placement counts as
// switched on (d()), but no ad ever loads: c() stays false, so the lock screen falls back to the GroMore banner, and
// e()/show() put nothing on screen. a() is the obfuscated name of getInstance().
package com.mirotro.cmlib.bdad;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

public class BdAdMgr {
    private static final String TAG = "BdAdMgr";
    private static BdAdMgr instance;

    public static synchronized BdAdMgr getInstance() {
        if (instance == null) {
            instance = new BdAdMgr();
        }
        return instance;
    }

    public static BdAdMgr a() {
        return getInstance();
    }

    /** Baidu placement switched on. */
    public boolean d() {
        return true;
    }

    /** A Baidu ad is loaded and ready. */
    public boolean c() {
        return false;
    }

    /** Shows the loaded Baidu ad in the container. */
    public void e(Activity activity, RelativeLayout container) {
        Log.d(TAG, "e: no ad");
    }

    /** Requests a Baidu ad. */
    public void j(Activity activity) {
        Log.d(TAG, "j: request");
    }

    /** Shows a Baidu ad over the activity (Baidu channel). */
    public void show(Activity activity) {
        Log.d(TAG, "show: no ad");
    }
}
