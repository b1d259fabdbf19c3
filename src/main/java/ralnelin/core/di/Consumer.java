package ralnelin.core.di;

/**
 * 接收 T 类型值的回调
 */
public interface Consumer<T> {

    /**
     * Callback that takes one value and returns nothing to the caller.
     */
    void accept(T t);
}
