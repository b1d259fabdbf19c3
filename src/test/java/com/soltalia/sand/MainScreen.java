package com.soltalia.sand;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.mirotro.cmlib.webview.X5WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import ads.registry.AdRegistry;
import app.loader.ui.AppLoadController;
import app.media.MediaSdkInitializer;
import app.net.TraceManager;
import app.privacy.SharedPrefUtils;

/**
 * Main-screen test helper: MainActivity as StartActivity opens it, the looper advanced in real time (the
 * app's threads answer meanwhile), and the page's side of the X5 web view (Robolectric's WebView runs no
 * JavaScript: tests call the bridge as the page would and read the scripts the app evaluated).
 */
public class MainScreen {
    /** Clears the singletons an earlier test of the same JVM left behind; the user is real-name verified. */
    public static Application reset() {
        Application app = RuntimeEnvironment.getApplication();
        // Static singletons nulled so this test's app builds its own.
        MediaSdkInitializer.instance = null;
        AppLoadController.instance = null;
        try {
            // Every public field of AdRegistry is a static slot; all are nulled.
            for (java.lang.reflect.Field slot : AdRegistry.class.getFields()) {
                slot.set(null, null);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The tracker may come from an earlier test's app; it is pointed at this one.
        TraceManager.getInstance().context = app;
        SharedPrefUtils.put(app, "key_real_name_suc", "110101199001011234");
        return app;
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time lets the activity's first posted work run.
        idle(1000);
        return activity;
    }

    public static void idle(long ms) {
        // Each 100 ms of looper time costs 10 ms of real time, so idle(1000) takes about 100 ms; a
        // remainder rounds up, so idle(150) advances 200 ms.
        for (long t = 0; t < ms; t += 100) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The system web view the X5 view falls back to. */
    public static ShadowWebView page(X5WebView view) {
        // The cast requires getView to return the system WebView.
        return Shadows.shadowOf((WebView) view.getView());
    }

    public static MainActivity.JsBridge bridge(MainActivity activity) {
        // "androidObj" is the name the bridge is registered under; the result is null when nothing
        // was registered with it.
        return (MainActivity.JsBridge) page(activity.getWebView()).getJavascriptInterface("androidObj");
    }
}
