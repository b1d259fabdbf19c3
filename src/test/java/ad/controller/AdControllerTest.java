package ad.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.peltetor.adlib.ads.platGM.SplashActivity;
import com.soltalia.sand.MainActivity;
import com.soltalia.sand.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.core.AdFacade;
import ads.core.RemoveAdController;
import ads.core.RewardCallback;
import ads.registry.AdRegistry;
import app.privacy.SharedPrefUtils;
import app.removead.model.AdInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ad slots as the app drives them through AdFacade, on the GroMore stand-in (App has started
 * the AdController platform).
 */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    private final List<String> rewards = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        for (Field f : AdRegistry.class.getFields()) {
            f.set(null, null);
        }
        RemoveAdController.instance = null;
        GMMediationAdSdk.reset();
        run(100); // the mediation config App asked for arrives
    }

    static void run(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper in real time too, for the slots' timer threads (1 s ticks). */
    static void runRealTime(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            run(100);
        }
    }

    @Test
    public void firstSplashClosesIntoMainActivity() {
        SharedPrefUtils.put(RuntimeEnvironment.getApplication(), "SP_IS_FIRST_ENTER_APP", "agree");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.loadSplashAd();
        Intent splashIntent = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertEquals("firstSplash", splashIntent.getStringExtra("scene"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        run(500);
        // The ad is up in the splash container; the mediation slots are preloaded on onLoaded.
        FrameLayout container = splash.findViewById(com.peltetor.adlib.R.id.splash_ad_container);
        assertEquals(1, container.getChildCount());
        assertNotNull(AdRegistry.splashPrimary);
        assertFalse(splash.isFinishing());
        run(5000);
        assertTrue(splash.isFinishing());
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainTimelineCreatesAndShowsItsSlots() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(3100);
        assertNotNull(AdRegistry.bannerSecondary);
        assertNotNull(AdRegistry.interstitialBackup);
        assertNotNull(AdRegistry.rewardBackup);
        assertNull(AdRegistry.rewardPrimary);
        run(7000);
        assertNotNull(AdRegistry.interstitialSecondary);
        assertNotNull(AdRegistry.rewardPrimary);
        assertNotNull(AdRegistry.splashSecondary);
        run(2000);
        assertNotNull(AdRegistry.nativePrimary);
        run(8000);
        assertNotNull(AdRegistry.bannerBackup);
        assertNotNull(AdRegistry.interstitialTertiary);
        run(10000);
        assertNotNull(AdRegistry.rewardTertiary);
        // The timers of the 3 s slots run out (10 and 12 s): the ready ads are shown, the user not
        // being VIP.
        runRealTime(14000);
        assertTrue(AdRegistry.bannerSecondary.shown);
        assertTrue(AdRegistry.interstitialBackup.showing);
        assertTrue(AdRegistry.rewardBackup.shown);
        assertFalse(main.isFinishing());
    }

    @Test
    public void rewardedVideoRewardsItsCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdFacade.hideSplashAd(activity);
        run(300);
        AdFacade.showRewardVideo(activity, "unlock", callback());
        run(2500);
        assertEquals(List.of("closed", "reward unlock"), rewards);
    }

    @Test
    public void bannerGoesIntoItsContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdFacade.showNativeAd(activity, container);
        run(300);
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
    }

    @Test
    public void failedLoadIsRetried() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GMMediationAdSdk.failNextLoads(1, 40001, "no fill");
        AdFacade.hideSplashAd(activity);
        run(300);
        // Nothing to show yet: the user is told, and the load is started again.
        AdFacade.showRewardVideo(activity, "unlock", callback());
        assertEquals("暂无广告位,请稍后再试。", ShadowToast.getTextOfLatestToast());
        run(300);
        AdFacade.showRewardVideo(activity, "unlock", callback());
        run(2500);
        assertEquals(List.of("closed", "reward unlock"), rewards);
    }

    @Test
    public void slotReleasedByAShowLoadsAgainOnceBound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterFullScreenAd slot = new InterFullScreenAd(activity, "slot", true, false);
        slot.activity = null;
        slot.requestLoad();
        run(300);
        slot.activity = activity;
        slot.requestLoad();
        run(300);
        assertTrue(slot.isAdReady());
    }

    private RewardCallback callback() {
        return new RewardCallback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onReward(AdInfo adInfo, String scene) {
                rewards.add((adInfo == null ? "no reward " : "reward ") + scene);
            }

            @Override
            public void onClosed() {
                rewards.add("closed");
            }
        };
    }
}
