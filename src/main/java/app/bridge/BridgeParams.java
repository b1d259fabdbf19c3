package app.bridge;

import java.util.Collections;
import java.util.Map;

/** The params a page passes to a bridge method. */
public class BridgeParams {
    private final Map<String, Object> values;

    public BridgeParams(Map<String, Object> values) {
        // A null map becomes the empty map, which cannot be modified, so get and toString never
        // meet null.
        this.values = values != null ? values : Collections.<String, Object>emptyMap();
    }

    /** The value under the key, or null. */
    public Object get(String key) {
        return values.get(key);
    }

    public Map<String, Object> toMap() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
