// Stand-in for the novel SDK's storage lookup (not served by any registry; a top-level Kotlin function in the
// SDK, here a static method): one storage of each class.
package com.bytedance.novel.data.storage;

import java.util.HashMap;
import java.util.Map;

public class Storages {
    private static final Map<Class<?>, Object> storages = new HashMap<>();

    public static synchronized <T> T getStorageImpl(Class<T> clazz) {
        Object storage = storages.get(clazz);
        if (storage == null) {
            try {
                storage = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no storage " + clazz.getName(), e);
            }
            storages.put(clazz, storage);
        }
        return clazz.cast(storage);
    }
}
