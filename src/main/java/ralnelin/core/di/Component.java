/*
 * Describes one injectable component: the classes it is registered under, its dependencies, the
 * factory that makes it and whether it is created eagerly. Instances are made only through
 * Builder, whose builder() puts the primary service first in providedInterfaces, followed by any
 * others. ofInstance wraps an existing object in a factory that ignores the Resolver and returns
 * that same object on every call.
 */
package ralnelin.core.di;

import com.volcengine.onekit.component.Dependency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @param <T> The type of the interface implementation this component offers
 */
public class Component<T> {

    private List<Dependency> dependencies;
    private Factory<T> factory;
    private List<Class<? super T>> providedInterfaces;
    private boolean eagerInit;

    /**
     * The component keeps the builder's own lists rather than copies, so adding a dependency to
     * the builder after build() also changes components already built from it.
     */
    private Component(Builder<T> builder) {
        this.dependencies = Builder.getDependencies(builder);
        this.factory = Builder.getFactory(builder);
        this.providedInterfaces =  Builder.getProvidedInterfaces(builder);
        this.eagerInit = Builder.isEagerInit(builder);
    }

    public List<Dependency> getDependencies() {
        return dependencies;
    }

    public Factory<T> getFactory() {
        return factory;
    }

    public List<Class<? super T>> getProvidedInterfaces() {
        return providedInterfaces;
    }

    public boolean isEagerInit() {
        return eagerInit;
    }

    public static <T> Builder<T> builder(Class<T> service, Class<? super T>... otherServices) {
        return new Builder<>(service, otherServices);
    }

    @SuppressWarnings("unchecked")
    public static <T> Component<T> ofInstance(T instance, Class<T> apiInterface, Class<? super T>... otherApiInterfaces) {
        return builder(apiInterface, otherApiInterfaces)
                .setFactory(new Factory<T>() {
                    @Override
                    public T create(Resolver resolver) {
                        return instance;
                    }
                })
                .build();
    }

    public static class Builder<T> {

        /**
         * 提供的接口
         */
        private List<Class<? super T>> providedInterfaces = new ArrayList<>();
        /**
         * 依赖项
         */
        private List<Dependency> dependencies = new ArrayList<>();
        /**
         * 初始化工厂
         */
        private Factory<T> factory;

        private boolean eagerInit = false;

        /**
         * The primary api is added first, then otherClasses in argument order; passing no extra
         * classes adds nothing.
         */
        private Builder(Class<T> api, Class<? super T>... otherClasses) {
            this.providedInterfaces.add(api);
            this.providedInterfaces.addAll(Arrays.asList(otherClasses));
        }

        private static List getProvidedInterfaces(Builder builder) {
            return builder.providedInterfaces;
        }

        private static Factory getFactory(Builder builder) {
            return builder.factory;
        }

        private static List getDependencies(Builder builder) {
            return builder.dependencies;
        }

        private static boolean isEagerInit(Builder builder) {
            return builder.eagerInit;
        }

        public Builder<T> addDependency(Dependency dependency) {
            this.dependencies.add(dependency);
            return this;
        }

        /**
         * 初始化
         */
        public Builder<T> setFactory(Factory<T> factory) {
            this.factory = factory;
            return this;
        }

        /**
         * 初始化组件
         */
        public Builder<T> setEagerInit() {
            // eagerInit starts false, and the builder has no way to clear it again once set.
            this.eagerInit = true;
            return this;
        }

        /**
         * 创建组件
         */
        public Component<T> build() {
            // build() does not check that setFactory was called, so a component can end up with a
            // null factory.
            return new Component<>(this);
        }
    }

    @Override
    public String toString() {
        return "Component{" +
                "providedInterfaces=" + providedInterfaces +
                '}';
    }

}
