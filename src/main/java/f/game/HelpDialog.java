/*
 * Shows a full-screen help page in its own X5WebView, optionally with a native ad below it, plus
 * two buttons that open document pages in a WebUrlDialog. When built from a GameFragment, it stops
 * the game in onCreate and resumes it on dismiss. When built from a MainActivity, there is no
 * fragment, and only the page, ad and buttons run. The dismiss listener runs the onDismissed hook,
 * tears down the WebView, resumes the game and clears activity, so the document buttons do nothing
 * after dismissal.
 */
package f.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.mirotro.cmlib.webview.X5WebView;
import com.soltalia.sand.MainActivity;
import com.soltalia.sand.R;

import ads.core.AdFacade;
import app.webview.dialog.WebUrlDialog;
import f.channel.ChannelUtils;

public class HelpDialog extends Dialog {
    public X5WebView webView = null;
    public GameFragment gameFragment = null;

    public Activity activity = null;

    /**
     * Empty hook that a subclass can override. It runs on dismiss, before the WebView is destroyed
     * and the game resumed.
     */
    public void onDismissed(){}

    public HelpDialog(GameFragment fragment) {
        super(fragment.getContext(), R.style.MyDialogStyle);
        this.gameFragment = fragment;
        // activity is taken from the fragment at construction and is null if the fragment has no
        // activity at that point.
        this.activity = this.gameFragment.getActivity();
    }

    // 销毁WEBVIEW
    public final void destroyWebView() {
        if (this.webView != null) {
            if (this.webView != null) {
                // Removing the WebView from its parent first keeps the view being destroyed out of
                // the dialog's layout.
                ViewParent parent = this.webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(this.webView);
                }
                this.webView.stopLoading();
                this.webView.getSettings().setJavaScriptEnabled(false);
                this.webView.clearHistory();
                this.webView.clearView();
                this.webView.removeAllViews();
                this.webView.destroy();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web_help);

        Window window = this.getWindow();
        window.setLayout ( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT );

        // Inside the hwMzTxHykbChannels group, the native ad shows only when switch A is on.
        // Outside the group, or with no activity, it is always scheduled. Both paths wait 500 ms
        // before filling v_help_bot_fl_ad.
        if (this.activity != null && ChannelUtils.isInHwMzTxGroup(this.activity)) {
            if (ChannelUtils.isOptionAOn()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdFacade.showNativeAd(activity, findViewById(R.id.v_help_bot_fl_ad));
                    }
                }, 500);
            }
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdFacade.showNativeAd(activity, findViewById(R.id.v_help_bot_fl_ad));
                }
            }, 500);
        }

        // 关闭
        findViewById(R.id.help_back).setOnClickListener(this.clickListener);
        // 用户协议
        findViewById(R.id.help_tv2).setOnClickListener(this.clickListener);
        // 隐私政策
        findViewById(R.id.help_tv3).setOnClickListener(this.clickListener);

        // 关闭事情执行
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissed();
                destroyWebView();
                if (gameFragment != null) {
                    gameFragment.resumeGame();
                }
                activity = null;
            }
        });

        this.webView = findViewById(R.id.web_help);
        this.webView.setBackgroundColor(0);
        this.webView.loadUrl("file:///android_asset/game/help.html");
        // Returning true consumes every long press on the help page, so the WebView's own
        // long-press handling never runs.
        this.webView.setOnLongClickListener(
            new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            }
        );
        // Paired with resumeGame in the dismiss listener. A dialog built from MainActivity has no
        // fragment and pauses nothing.
        if (this.gameFragment != null) {
            this.gameFragment.stopGame();
        }
    }

    public HelpDialog (MainActivity activity) {
        super(activity, R.style.MyDialogStyle);
        this.activity = activity;
    }

    // 各种点击事件
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all three buttons, so it tells them apart by view id. The two
            // document buttons are ignored once dismissal has cleared activity.
            if (v.getId() == R.id.help_back) {  // 关闭
                dismiss();
            }else if(v.getId() == R.id.help_tv2) {  // 用户协议
                if (activity != null) {
                    new WebUrlDialog(
                            activity,
                            "https://static.example/docs/user_agreement.html")
                        .show();
                }
            } else if (v.getId() == R.id.help_tv3) { // 隐私政策
                if (activity != null) {
                    new WebUrlDialog(
                        activity,
                        "https://static.example/docs/privacy_policy.html")
                    .show();
                }
            }
        }
    };
}
