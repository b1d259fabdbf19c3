/*
 * Shows a web page in a full-screen WebView and asks for confirmation before leaving. The page
 * address comes from the launching intent's "url" extra; when that extra is missing or empty, the
 * layout is shown with nothing loaded.
 */
package com.mirotro.cmlib.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.mirotro.cmlib.R;

public class WebViewActivity extends BaseActivity {
    /**
     * Back never closes the screen directly: it opens a dialog, and only the positive button calls
     * finish(). The negative button just dismisses the dialog and keeps the page.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
        builder.setMessage("您确定要退出？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        // A non-cancelable dialog cannot be dismissed by back or an outside tap, so the user must
        // pick one of the two buttons.
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Intent intent = this.getIntent();
        String url = intent.getStringExtra("url");
        // A missing extra returns null, and TextUtils.isEmpty treats null and "" alike, so neither
        // case reaches loadUrl.
        if (!TextUtils.isEmpty(url)) {
            WebView wv = findViewById(R.id.mWebView);
            // The activity background shows through until the page draws.
            wv.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
            wv.loadUrl(url);
        }
    }
}
