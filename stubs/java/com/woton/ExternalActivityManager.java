// Stand-in for the woton external-activity SDK (not served by any registry): the lock-screen SDK that starts
// ActivityLsBase with the "_wt_" extras. Init hands back the one manager; the SDK's own launching is not part of it.
package com.woton;

import android.app.Application;

public class ExternalActivityManager {
    private static ExternalActivityManager instance;

    public static synchronized ExternalActivityManager Init(Application application) {
        if (instance == null) {
            instance = new ExternalActivityManager();
        }
        return instance;
    }
}
