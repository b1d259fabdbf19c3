// Stand-in for the novel SDK's NovelWebView (not served by any registry): the web view of the novel channel page.
// It loads its URL, tells the page's listener when loading starts, ends or fails, follows the page's lifecycle
// and tab selection, and carries the SDK's JS bridge, on which the novel bridge methods are registered with the
// reader client of the open book. The methods are Kotlin classes of the app, so they are looked up by name.
package com.bytedance.novel.channel.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.ies.xbridge.ContextProviderFactory;
import com.bytedance.ies.xbridge.XBridgeMethod;
import com.bytedance.ies.xbridge.XBridgePlatformType;
import com.bytedance.novel.data.NovelDataManager;
import com.bytedance.novel.proguard.ap;
import com.bytedance.novel.proguard.av;
import com.bytedance.novel.proguard.gs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class NovelWebView extends WebView implements LifecycleEventObserver, av {
    /** The name of the JS bridge object in the page. */
    public static final String BRIDGE_NAME = "novelBridge";
    /** The page function that receives each answer: novelBridgeCallback(callbackId, {code, msg, data}). */
    public static final String CALLBACK_FUNCTION = "novelBridgeCallback";

    static final String[] BRIDGE_METHODS = {
            "app.reader.jsbridge.ClickReaderAtPointMethod",
            "app.reader.jsbridge.GetCurrentNovelInfoMethod",
            "app.reader.jsbridge.GetCurrentReaderConfigMethod",
            "app.reader.jsbridge.UpdateReaderMethod",
    };

    private final Map<String, XBridgeMethod> methods = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ContextProviderFactory providerFactory = new ContextProviderFactory();
    private ap listener;
    private Boolean selectState;

    @SuppressLint("SetJavaScriptEnabled")
    public NovelWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.showLoading(false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.hideLoading(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (listener != null && request.isForMainFrame()) {
                    listener.onError(error.getErrorCode(), String.valueOf(error.getDescription()));
                }
            }
        });
        providerFactory.register(gs.class, new ContextProviderFactory.Provider<gs>() {
            @Override
            public gs provide() {
                return NovelDataManager.getReaderClient();
            }
        });
        for (String name : BRIDGE_METHODS) {
            try {
                XBridgeMethod method = (XBridgeMethod) Class.forName(name).getDeclaredConstructor().newInstance();
                method.setProviderFactory(providerFactory);
                methods.put(method.getName(), method);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no bridge method " + name, e);
            }
        }
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /** Follows the lifecycle of the page and reports loading to the listener. */
    public void init(Lifecycle lifecycle, ap listener) {
        this.listener = listener;
        lifecycle.addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            onResume();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onPause();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            destroy();
        }
    }

    /** The page's tab was selected (true) or left (false). */
    @Override
    public void onSelectChange(boolean selected) {
        selectState = selected;
        if (selected) {
            onResume();
        } else {
            onPause();
        }
    }

    /** Null until the page's tab is first selected or left. */
    public Boolean getSelectState() {
        return selectState;
    }

    /** Shown, and not on a tab that was left. */
    public boolean isVisible() {
        return getVisibility() == VISIBLE && !Boolean.FALSE.equals(selectState);
    }

    private void answer(String callbackId, Map<String, Object> result) {
        String js = "window." + CALLBACK_FUNCTION + " && window." + CALLBACK_FUNCTION + "("
                + JSONObject.quote(callbackId) + "," + new JSONObject(result) + ")";
        evaluateJavascript(js, null);
    }

    /** The JS bridge: the page calls novelBridge.call(method, paramsJson, callbackId); it runs on the main thread. */
    public class Bridge {
        @JavascriptInterface
        public void call(final String method, final String params, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(method, params, callbackId);
                }
            });
        }
    }

    void dispatch(String name, String params, final String callbackId) {
        XBridgeMethod method = methods.get(name);
        if (method == null) {
            answer(callbackId, failure("method not found: " + name));
            return;
        }
        Map<String, Object> values = new LinkedHashMap<>();
        try {
            JSONObject json = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
            Map<String, Object> all = new LinkedHashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                all.put(key, json.get(key));
            }
            values.putAll(all);
            values.put("__all_params__", all);
            method.call(values, new XBridgeMethod.a_2() {
                @Override
                public void a(Map<String, Object> result) {
                    answer(callbackId, result);
                }
            }, XBridgePlatformType.WEB);
        } catch (JSONException | RuntimeException e) {
            answer(callbackId, failure(String.valueOf(e)));
        }
    }

    private static Map<String, Object> failure(String msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 0);
        result.put("msg", msg);
        return result;
    }
}
