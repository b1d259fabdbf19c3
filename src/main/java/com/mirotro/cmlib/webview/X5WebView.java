package com.mirotro.cmlib.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 web view inflated from the layouts. The game and help pages need JavaScript, and no caller
 * turns it on, so the view does it itself.
 */
public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        WebSettings settings = getSettings();
        // Every instance has JavaScript on from construction, before any page is loaded.
        settings.setJavaScriptEnabled(true);
    }
}
