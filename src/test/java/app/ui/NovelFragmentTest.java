package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.novel.channel.impl.NovelWebView;
import com.bytedance.novel.pangolin.NovelSDK;
import com.soltalia.sand.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import ui.viewtraverse.BaseApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The novel channel page (the 小说 tab) with the host app's loading and error views. */
@RunWith(RobolectricTestRunner.class)
public class NovelFragmentTest {
    private FragmentActivity activity;
    private Fragment page;
    private NovelWebView webView;

    @Before
    public void openPage() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = NovelSDK.a.b();
        // commitNow makes the page view exist at once, so the web view can be found in setup.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        webView = findWebView(page.getView());
    }

    /**
     * Depth-first search for the first NovelWebView, or null if there is none.
     */
    private static NovelWebView findWebView(View view) {
        if (view instanceof NovelWebView) {
            return (NovelWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NovelWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The container holds the loading view at child 0 and the error view at child 1.
     */
    private View loadingView() {
        return ((ViewGroup) page.getView().findViewById(R.id.novel_web_container)).getChildAt(0);
    }

    private View errorView() {
        return ((ViewGroup) page.getView().findViewById(R.id.novel_web_container)).getChildAt(1);
    }

    private void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how offline is simulated.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void loadingTurnsIntoErrorAfter15Seconds() {
        assertTrue(webView.getUrl().contains("offline-channel.html"));
        assertEquals(View.VISIBLE, loadingView().getVisibility());
        assertEquals(View.GONE, errorView().getVisibility());
        // At 14 s the 15 s loading timeout has not fired yet.
        advance(14);
        assertEquals(View.VISIBLE, loadingView().getVisibility());
        // At 16 s in total the timeout has fired.
        advance(2);
        assertEquals(View.GONE, loadingView().getVisibility());
        assertEquals(View.VISIBLE, errorView().getVisibility());
    }

    @Test
    public void aDestroyedViewReleasesItsWebView() {
        // Detaching destroys the view, and its web view must be destroyed with it.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        assertTrue(((ShadowWebView) Shadow.extract(webView)).wasDestroyCalled());
        // Reattaching builds a new web view, which must load the offline channel again.
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertTrue(findWebView(page.getView()).getUrl().contains("offline-channel.html"));
    }

    @Test
    public void retryReloadsOnlyWhenTheNetworkIsUp() {
        // Moves past the 15 s timeout so the error view and its retry button are showing.
        advance(16);
        View retry = errorView().findViewById(R.id.novel_channel_retry);
        ShadowWebView shadow = Shadow.extract(webView);

        setNetwork(false);
        retry.performClick();
        // While offline, retry neither reloads nor leaves the error view.
        assertEquals(0, shadow.getReloadInvocations());
        assertEquals(View.VISIBLE, errorView().getVisibility());

        setNetwork(true);
        retry.performClick();
        assertEquals(1, shadow.getReloadInvocations());
        assertEquals(View.GONE, errorView().getVisibility());
        assertEquals(View.VISIBLE, loadingView().getVisibility());
    }

    @Test
    public void loadedPageHidesLoadingAndClosesTheOfflineChannelWhenSelected() {
        ShadowWebView shadow = Shadow.extract(webView);
        // Drives the web view client by hand, as a real page load would.
        shadow.getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
        shadow.getWebViewClient().onPageFinished(webView, webView.getUrl());
        assertEquals(View.GONE, loadingView().getVisibility());
        // Once the page has finished, the 15 s timeout must not show the error view.
        advance(16);
        assertEquals(View.GONE, errorView().getVisibility());

        BaseApp.Channel channel = BaseApp.current().getChannel();
        // Hiding the page must not close the offline channel; only showing it does.
        page.setUserVisibleHint(false);
        assertFalse(channel.isOfflineChannelClosed());
        page.setUserVisibleHint(true);
        assertTrue(channel.isOfflineChannelClosed());
    }
}
