// Stand-in for the woton external-activity SDK (not served by any registry): its window helper. Turns an activity's
// window opaque or translucent: Activity.setTranslucent on API 30+, the hidden convert methods before.
package com.woton.utils;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

public class ToolHelper {
    public static void convertFromTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(false);
            return;
        }
        try {
            Method m = Activity.class.getDeclaredMethod("convertFromTranslucent");
            m.setAccessible(true);
            m.invoke(activity);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void convertToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
            return;
        }
        try {
            for (Method m : Activity.class.getDeclaredMethods()) {
                if (m.getName().equals("convertToTranslucent")) {
                    m.setAccessible(true);
                    m.invoke(activity, new Object[m.getParameterTypes().length]);
                    return;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
