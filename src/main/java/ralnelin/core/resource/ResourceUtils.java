/*
 * Reads app string resources whose names are the key with "ralnelin_" in front, and converts them
 * to boolean, int or comma-split arrays, returning a default when the resource is absent.
 */
package ralnelin.core.resource;

import android.content.Context;

public class ResourceUtils {
    public static boolean getBoolean(Context context, String key) {
        String v = getString(context, key);
        // Absent gives false; parseBoolean is true only for "true", ignoring case.
        return v != null ? Boolean.parseBoolean(v) : false;
    }

    public static int getInt(Context context, String key) {
        String v = getString(context, key);
        // Absent gives 0; text that is not an integer throws NumberFormatException.
        return v != null ? Integer.parseInt(v) : 0;
    }

    public static String getString(Context context, String key) {
        // Keys get the "ralnelin_" prefix, so "app_id" reads the string resource ralnelin_app_id.
        String fullKey = "ralnelin_" + key;
        // getIdentifier returns 0 when no such string resource exists, which this maps to null.
        int resourceId = context.getResources().getIdentifier(fullKey, "string", context.getPackageName());
        return resourceId != 0 ? context.getResources().getString(resourceId) : null;
    }

    public static String[] getStringArray(Context context, String key) {
        String v = getString(context, key);
        // Example: "a,b" gives {"a", "b"}; absent gives an empty array.
        return v != null ? v.split(",") : new String[]{};
    }
}
