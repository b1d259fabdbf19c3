package ralnelin.core.di;

/**
 * 组件实例工厂
 */
public interface Factory<T> {

    /**
     * 创建方法
     */
    T create(Resolver resolver);
}
