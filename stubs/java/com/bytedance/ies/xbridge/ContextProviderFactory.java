// Stand-in for ByteDance XBridge's context provider factory (not served by any registry): the objects a bridge
// hands to its methods, looked up by class when a method asks for them.
package com.bytedance.ies.xbridge;

import java.util.HashMap;
import java.util.Map;

public class ContextProviderFactory {

    public interface Provider<T> {
        T provide();
    }

    private final Map<Class<?>, Provider<?>> providers = new HashMap<>();

    public <T> void register(Class<T> clazz, Provider<? extends T> provider) {
        providers.put(clazz, provider);
    }

    /** The current object of that class, or null when none is provided. */
    public <T> T get(Class<T> clazz) {
        Provider<?> provider = providers.get(clazz);
        return provider == null ? null : clazz.cast(provider.provide());
    }
}
