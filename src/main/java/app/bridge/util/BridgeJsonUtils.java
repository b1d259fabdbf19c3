package app.bridge.util;

import org.json.JSONObject;

import java.util.Map;

import app.bridge.BridgeParams;

public class BridgeJsonUtils {

    /** A map, bridge params or JSON object as a JSONObject; anything else gives an empty one. */
    public static JSONObject toJsonObject(Object value) {
        if (value instanceof JSONObject) {
            // Returned as it is, not copied.
            return (JSONObject) value;
        }
        if (value instanceof BridgeParams) {
            // BridgeParams is not a Map, so it needs its own case.
            return new JSONObject(((BridgeParams) value).toMap());
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        return new JSONObject();
    }
}
