// Stand-in for the woton external-activity SDK (not served by any registry): its ad controller. The SDK's own ad
// network is not part of the build, so presenting a placement tag only logs it.
package com.woton.ads.internal;

import android.app.Activity;
import android.util.Log;

public class GlobalAdsControllerImpl {
    public static void onPresent(Activity activity, String tag) {
        Log.d("GlobalAdsControllerImpl", "onPresent " + tag);
    }
}
