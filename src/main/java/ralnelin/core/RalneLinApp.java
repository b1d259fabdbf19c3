/*
 * Process-wide singleton that wires up components on first initialization. It discovers
 * ComponentProvider and AppInfo implementations through ComponentDiscovery and registers the
 * AppConfig, the Context and the first AppInfo as ready-made instances. These are handed to a
 * ComponentContainer, which gets the privacy mode and is then initialized. Callers go through
 * initialize or initializeWithOptions once, then use getInstance and getComponent.
 */
package ralnelin.core;

import ralnelin.internal.component.runtime.ComponentDiscovery;
import ralnelin.internal.component.runtime.ComponentContainer;

import android.content.Context;

import androidx.annotation.Nullable;

import com.volcengine.onekit.component.ComponentDiscoveryService;
import com.volcengine.onekit.service.AppInfo;

import java.util.ArrayList;
import java.util.List;

import ralnelin.core.config.AppConfig;
import ralnelin.core.di.Component;
import ralnelin.core.di.ComponentProvider;
import ralnelin.core.service.AbstractAppInfo;

/**
 * RalneLinApp is the global access point for Android SDK functionalities.
 * Must call {@link #initializeWithOptions(Context, AppConfig)} to initialize this library
 */
public class RalneLinApp {

    private static volatile RalneLinApp instance;
    private ComponentContainer componentContainer;

    /**
     * 获取组件
     */
    public <T> T getComponent(Class<T> clazz) {
        // Looks up componentContainer.instances by the exact class object. The cast is unchecked,
        // so a value of another type fails only where the caller uses it as T.
        Object obj = componentContainer.instances.get(clazz);
        return (T) obj;
    }

    private RalneLinApp(Context context, @Nullable AppConfig infoOptions) {
        ComponentDiscovery discoveryService = new ComponentDiscovery(context, ComponentDiscoveryService.class);
        List<ComponentProvider> registrars = discoveryService.discover(ComponentProvider.class);
        List<AppInfo> appInfos = discoveryService.discover(AppInfo.class);
        List<Component<?>> components = new ArrayList<>();
        // infoOptions can be null here, since AppConfig.load returns null without the app_id
        // resource, and it is still registered under AppConfig.class.
        components.add(Component.ofInstance(infoOptions, AppConfig.class));
        components.add(Component.ofInstance(context, Context.class));
        // Only the first discovered AppInfo is used. An AbstractAppInfo needs its context before
        // registration because its getters read package data through it.
        if (!appInfos.isEmpty()) {
            AppInfo appInfo = appInfos.get(0);
            if (appInfo instanceof AbstractAppInfo)
                ((AbstractAppInfo) appInfo).setContext(context);
            components.add(Component.ofInstance(appInfo, AppInfo.class));
        }

        componentContainer = new ComponentContainer(
                registrars,
                components.toArray(new Component<?>[0])
        );

        // Privacy mode is set before initialize() runs so the container already has it then; with
        // a null config it is never set.
        if (infoOptions != null) {
            componentContainer.setPrivacyMode(infoOptions.privacyMode);
        }

        componentContainer.initialize();
    }


    /**
     * 开始加载 SDK
     *
     * @param context: Library Context
     */
    public static RalneLinApp initialize(Context context) {
        // Reads the config from ralnelin_-prefixed string resources. A missing app_id passes null
        // options on to the constructor.
        AppConfig options = AppConfig.load(context);
        return initializeWithOptions(context, options);
    }

    /**
     * 开始加载 SDK
     *
     * @param context:     Library Context
     * @param infoOptions: Library Infos
     */
    public static RalneLinApp initializeWithOptions(Context context, AppConfig infoOptions) {
        // Only the first caller constructs the instance. Later calls return it and their context
        // and options are ignored.
        synchronized (RalneLinApp.class) {
            if (instance == null) {
                instance = new RalneLinApp(context, infoOptions);
            }
        }
        return instance;
    }

    /**
     * get an instance of RalneLinApp
     *
     * @return single of RalneLinApp
     * @throws IllegalStateException if the default app was not initialized i.e.
     *                               {@link #initializeWithOptions(Context, AppConfig)} wasn't called first.
     */
    public static RalneLinApp getInstance() {
        // Fast path: reads the volatile field without taking the lock once initialization has
        // happened.
        if (instance != null) {
            return instance;
        }

        synchronized (RalneLinApp.class) {
            if (instance == null) {
                throw new IllegalStateException(
                        "RalneLinApp is not initialized. Try to call RalneLinApp.initializeApp(Context, InitOptions) first.");
            }
            return instance;
        }
    }
}
