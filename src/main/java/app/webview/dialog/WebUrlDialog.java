/*
 * Loads the dialog's URL into a full-screen WebView, with a spinning loading image. initViews
 * finds the WebView, schedules the load 800 ms later on the main thread, blocks long presses and
 * starts the animation. onDismissed detaches and destroys the WebView and clears the field, which
 * the delayed load checks.
 */
package app.webview.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mirotro.cmlib.R;

public class WebUrlDialog extends BaseUrlDialog {
    public WebView webView = null;
    public WebUrlDialog(Context context, String url) {
        super(context, url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_webview;
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.mWebView);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDismissed clears webView once it is destroyed.
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        }, 800);

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });


        startLoadingAnimation();
    }

    /**
     * 开始加载动画
     */
    public void startLoadingAnimation() {
        ImageView imgLoading = findViewById(R.id.mImgLoading);
        if (imgLoading != null) {
            // Rotates a full turn about the image's centre every 1300 ms at a constant rate,
            // repeating forever.
            RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(1300);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setStartOffset(0);
            imgLoading.setAnimation(anim);
        }
    }

    @Override
    public void onDismissed() {
        if(webView != null) {
            ViewParent parent = webView.getParent();
            // The WebView is removed from its parent before destroy, since it should be out of the
            // view hierarchy when destroyed.
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            // Clearing the field makes a second dismissal skip cleanup.
            webView = null;
        }
    }
}
