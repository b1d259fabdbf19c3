/*
 * Lookup and registration of values keyed by class, passed to factories.
 */
package ralnelin.core.di;

import androidx.annotation.Nullable;

/**
 * 依赖解析，独立出一个 Resolver 接口提供相关方便
 */
public interface Resolver {

    @Nullable
    <T> T get(Class<T> clazz);

    <T> void set(Object value, Class<T>... classes);
}
