// Stand-in for the Umeng analytics SDK's MobclickAgent (not served by any registry): records events and sessions, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Event ids in the order they were reported. */
    public static final List<String> events = new ArrayList<>();
    public static final List<Map<String, ?>> eventMaps = new ArrayList<>();
    public static int resumed;
    public static int paused;

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(eventId);
        eventMaps.add(map);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        events.add(eventId);
        eventMaps.add(map);
    }

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        paused++;
    }
}
