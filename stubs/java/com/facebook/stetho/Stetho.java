// Stand-in for Facebook Stetho (no version found in the registry): the debug bridge is not started on the host.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    public static boolean initialized;

    /**
     * Here this only sets the flag, unlike Stetho, which starts its debugging servers.
     */
    public static void initializeWithDefaults(Context context) {
        initialized = true;
    }
}
