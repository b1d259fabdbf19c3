package ralnelin.core.service;

import org.json.JSONObject;

/**
 * 埋点事件监听
 */
public interface AnalyticsListener {

    /**
     * Log analytics event.
     */
    void onEventV3(String eventName, JSONObject params);
}
