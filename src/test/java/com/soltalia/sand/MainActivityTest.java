package com.soltalia.sand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirotro.cmlib.pay.PayMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.UUID;

import ads.core.AdFacade;
import ads.core.InterstitialTimer;
import ads.core.TimerCallback;
import ads.registry.AdRegistry;
import app.media.MediaSdkInitializer;
import app.media.draw.DrawWidgetFragment;
import app.net.TraceManager;
import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        // Runs before each test: singletons left by an earlier test would otherwise serve this
        // one.
        MainScreen.reset();
    }

    /** A locked element asked for by the page is unlocked once the rewarded video, shown over the page, has rewarded. */
    @Test
    public void unlocksAnElementAfterTheRewardedVideo() throws Exception {
        MainActivity activity = MainScreen.start();
        // A plain activity stands in for the splash screen.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        AdFacade.hideSplashAd(splash); // the first splash's load preloads the slots with the splash screen
        splash.finish();
        MainScreen.idle(3000);
        final MainActivity.JsBridge bridge = MainScreen.bridge(activity);
        Thread javaBridge = new Thread(new Runnable() { // the web view calls its interface on its own thread
            @Override
            public void run() {
                bridge.playUnLockElemInterAd("3");
            }
        }, "JavaBridge");
        javaBridge.start();
        // Joined first, so the bridge call has posted its work before the looper runs it.
        javaBridge.join();
        MainScreen.idle(500);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content view is the topmost one; its text "AD" marks the video
        // shown over the page.
        assertEquals("AD", ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());
        // Five more seconds let the video reward and close; the page is then told with the same
        // element id, 3.
        MainScreen.idle(5000);
        assertEquals("javascript:a2j_playUnLockElemInterAdEnd(3)", MainScreen.page(activity.getWebView()).getLastEvaluatedJavascript());
    }

    /** The main screen's timer shows its interstitial to an unpaid user only: a recorded payment keeps it away. */
    @Test
    public void timedInterstitialStopsOnceTheAdFreePassIsPaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A unique device id, so the payment recorded below belongs to this test alone.
        String deviceId = "dev-" + UUID.randomUUID();
        TraceManager.getInstance().saveDeviceId(deviceId);
        // A new PayMgr, aimed at the local server before init.
        PayMgr.instance = null;
        PayMgr.getInstance().prodHost = LocalServer.start();
        PayMgr.getInstance().init(app, 101, "gm");
        MainScreen.start();
        MainScreen.idle(10000); // the timer's callback is set at 10 s
        // The timer's private callback is read by reflection and run directly instead of waiting
        // for its next tick.
        Field field = InterstitialTimer.class.getDeclaredField("callback");
        field.setAccessible(true);
        TimerCallback timer = (TimerCallback) field.get(AdRegistry.rewardPrimary);
        timer.run();
        MainScreen.idle(500);
        assertTrue(AdRegistry.rewardPrimary.shown);

        // Cleared so the second check sees only a new showing.
        AdRegistry.rewardPrimary.shown = false;
        MainScreen.idle(3000); // the ad has closed and the slot has loaded again
        LocalServer.recordPayment(deviceId);
        PayMgr.getInstance().requestExpireDate();
        // Polls up to 50 s of looper time until isVipExpire turns false.
        for (int i = 0; i < 50 && PayMgr.getInstance().isVipExpire(app); i++) {
            MainScreen.idle(1000);
        }
        // The slot must be ready, so a false shown below comes from the payment, not from a
        // missing ad.
        assertTrue(AdRegistry.rewardPrimary.isAdReady());
        timer.run();
        MainScreen.idle(500);
        assertFalse(AdRegistry.rewardPrimary.shown);
        // Stops the expiry timer so it does not run into later tests.
        PayMgr.getInstance().stopExpireTimer();
    }

    /** A device whose phone had an ad click is attributed when it reports itself; the main screen then offers the recommended apps. */
    @Test
    public void offersTheRecommendedAppsToAnAttributedDevice() {
        TraceManager trace = TraceManager.getInstance();
        trace.userAgent = "phone " + UUID.randomUUID(); // this test's own phone: the server keeps clicks for the whole run
        LocalServer.recordClick(trace.userAgent);
        trace.uploadEvent(-1, null, null, -1, null, 1, null); // the first event: the device reports itself before it is sent
        // Up to 100 s of looper time for the attribution to arrive.
        for (int i = 0; i < 100 && !trace.isMatchAttribution(); i++) {
            MainScreen.idle(1000);
        }
        MainActivity activity = MainScreen.start();
        // Time for the recommended apps to be fetched and shown.
        MainScreen.idle(7500);
        assertTrue(activity.findViewById(R.id.item3).isShown());
        assertEquals("摸鱼乐园", ((TextView) activity.findViewById(R.id.item2).findViewById(R.id.tv_name)).getText().toString());
    }

    private static int color(TabLayout.Tab tab) {
        return ((GradientDrawable) tab.getIcon()).getColor().getDefaultColor();
    }

    /** With the DP SDK started, the tabs replace the web game; each shows its page and the selected icon. */
    @Test
    public void showsEachTab() {
        // Starting the SDK before the activity is what switches it to tabs, so getWebView returns
        // null.
        MediaSdkInitializer.getInstance().initSdk(RuntimeEnvironment.getApplication(), "pgrconfig.json");
        MainActivity activity = MainScreen.start();
        assertNull(activity.getWebView());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, tabs.getTabCount());
        int selected = activity.getResources().getColor(R.color.main_tab_selected);
        // From the last tab down, so every select changes the selection.
        for (int i = 2; i >= 0; i--) {
            tabs.getTabAt(i).select();
            MainScreen.idle(500);
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < 3; j++) {
                // Exactly the selected tab has the selected colour.
                assertEquals("tab " + j + " with " + i + " selected", i == j, color(tabs.getTabAt(j)) == selected);
            }
        }
        Fragment video = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DrawWidgetFragment) {
                video = f;
            }
        }
        // The video tab's page must have created its view in its container.
        assertNotNull(video.getChildFragmentManager().findFragmentById(R.id.fragmentContainer).getView());
    }
}
