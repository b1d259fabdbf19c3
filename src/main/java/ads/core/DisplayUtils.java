/*
 * Static helpers that convert between dp and pixels using the screen density, and that load the
 * app's own icon.
 */
package ads.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class DisplayUtils {
    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which is 28 px.
     */
    public static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The + 0.5f rounds to the nearest dp: 28 px at density 2.75 gives 10.18 + 0.5, which is 10
     * dp.
     */
    public static int pxToDip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns null when the package name or PackageManager is null, or when the lookup throws; a
     * thrown error has its stack trace printed.
     */
    public static Drawable getAppIcon(Context context) {
        Drawable icon = null;
        try {
            String packageName = context.getPackageName();
            if (packageName == null) {
                return null;
            }
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            // Flags 0 asks for the plain ApplicationInfo with no extra metadata.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                icon = applicationInfo.loadIcon(packageManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }
}
