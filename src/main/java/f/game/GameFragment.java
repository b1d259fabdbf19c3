/*
 * Hosts the game as a local HTML page inside an X5WebView and bridges it to native dialogs and
 * rewarded ads. onViewCreated hides the loading view, then half a second later loads the debug or
 * release page and registers JsBridge under the name "androidObj". The page calls those bridge
 * methods, and Java calls back into the page through evaluateJavascript. stopGame and resumeGame
 * let HelpDialog pause and resume the page, and onDestroy tears the WebView down.
 */
package f.game;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mirotro.cmlib.webview.X5WebView;
import com.soltalia.sand.R;
import com.soltalia.sand.SaveDialog;

import ads.core.AdFacade;
import ads.core.RewardCallback;
import app.removead.model.AdInfo;
import app.analytics.Analytics;
import app.privacy.ApkInstaller;
import f.channel.ChannelUtils;

public class GameFragment extends Fragment {
    // X5Webview对象
    public X5WebView webView = null;

    public X5WebView getWebView() {
        return this.webView;
    }

    public final void prepareView(View view) {

    }

    // 启动WEBVIEW
    public final void setupWebView(View view) {
        // webView stays null until this runs, which is why the methods that call into the page
        // check it first.
        this.webView = view.findViewById(R.id.j_webview);
        this.webView.setBackgroundColor(0);
        // Appending the millisecond clock value after "?r=" gives every load a distinct URL.
        String url =
                ApkInstaller.isDebuggable(this.getActivity()) ?
                        "file:///android_asset/game/index-debug.html?r=" :
                        "file:///android_asset/game/index-release.html?r=";

        this.webView.loadUrl(url + System.currentTimeMillis());

        this.webView.addJavascriptInterface(new JsBridge(), "androidObj");
    }

    public void resumeGame() {
        if (this.webView != null) {
            this.webView.evaluateJavascript(
                    "javascript:androidToJS_ResumeGame()",
                    null
            );
        }
    }

    // 隐藏点击等待状态
    public final void hideLoadingView(View view) {
        FrameLayout loadingView = view.findViewById(R.id.v_game_loading);
        loadingView.setVisibility(View.GONE);
    }

    public void stopGame() {
        if (this.webView != null) {
            this.webView.evaluateJavascript(
                "javascript:androidToJS_StopGame()",
                null
            );
        }
    }

    // JS调用JAVA的入口方法
    public class JsBridge {
        /**
         * Keeps the most recent save dialog so that sendSaveGameData can hand the page's data to
         * it. Load dialogs are not stored here.
         */
        public SaveDialog saveDialog = null;

        @JavascriptInterface
        public void showSaveDialog() {
            // Bridge calls come from the page, so dialog creation is posted to the activity's UI
            // thread rather than run on the caller's thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveDialog = new SaveDialog(
                        GameFragment.this,
                        SaveDialog.OPERATION_TYPE.SAVE
                    );
                    saveDialog.show();
                }
            });
        }

        @JavascriptInterface
        public void showLoadFileDialog() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SaveDialog(GameFragment.this, SaveDialog.OPERATION_TYPE.LOAD).show();
                }
            });
        }

        @JavascriptInterface
        public void sendSaveGameData(String gameData) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Data that arrives before any save dialog was opened, or that is null or
                    // empty, is dropped without notice.
                    if (saveDialog != null && gameData != null && gameData.length() > 0) {
                        saveDialog.save(gameData);
                    }
                }
            });
        }

        @JavascriptInterface
        public void testSaveFile(String data) {
        }

        @JavascriptInterface
        public void showHelp() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new HelpDialog(GameFragment.this).show();
                }
            });
        }

        // 解锁元素，播放广告
        // 广告被屏蔽时直接通知JS解锁
        @JavascriptInterface
        public void playUnLockElemInterAd(String elemIndex) {
            // When the channel is in the hwMzTxHykbChannels group and switch A is off, no ad plays
            // and the page is told at once that the unlock finished. Unlike
            // ChannelUtils.isAdAllowed, a config that has not loaded also counts as off here,
            // because isOptionAOn is false for a null config.
            if (ChannelUtils.isInHwMzTxGroup(getActivity())) {
                if(!ChannelUtils.isOptionAOn()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                // elemIndex is inserted into the script text as is, so an index of
                                // 3 produces the call a2j_playUnLockElemInterAdEnd(3).
                                webView.evaluateJavascript("javascript:a2j_playUnLockElemInterAdEnd(" + elemIndex + ")", null);
                            }
                        }
                    });
                    return;
                }
            }
            AdFacade.showRewardVideo(getActivity(), null, new RewardCallback() {
                @Override
                public void onReward(AdInfo adInfo, String reward) {
                    // A reward with a null adInfo, or one that arrives after the WebView is gone,
                    // shows the ad_load_error toast instead of unlocking.
                    if (webView != null && adInfo != null) {
                        webView.evaluateJavascript("javascript:a2j_playUnLockElemInterAdEnd(" + elemIndex + ")", null);
                    }else {
                        // 提示用户广告异常
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.ad_load_error), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onClosed() {
                    // Reported on every close, whether or not a reward was granted.
                    Analytics.reportPayment();
                }

                @Override
                public void onLoaded() {
                }
            });
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prepareView(view);
        hideLoadingView(view);
        // The Handler is bound to the thread that calls onViewCreated and delays page setup by 500
        // ms. The getView() check skips setup if the fragment's view was destroyed or replaced in
        // the meantime.
        new Handler().postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    // Only for the view that is still shown.
                    if (getView() == view) {
                        setupWebView(view);
                    }
                }
            },
            500
        );
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁 X5WebView
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout params are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_game, null, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
