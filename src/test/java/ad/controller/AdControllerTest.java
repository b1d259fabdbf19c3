package ad.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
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
import ads.core.AdListener;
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
    /** What the callbacks heard, in order. */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Every public field of AdRegistry is cleared, so each test starts with no slots. This
        // relies on all of them being static and non-final.
        for (Field f : AdRegistry.class.getFields()) {
            f.set(null, null);
        }
        // The controller singleton is dropped so the next use rebuilds it.
        RemoveAdController.instance = null;
        GMMediationAdSdk.reset();
        // After the reset, 100 ms of idling lets the config arrive before any test loads a slot.
        run(100); // the mediation config App asked for arrives
    }

    static void run(long millis) {
        // idleFor moves the fake clock forward and runs the main-looper tasks that fall due in
        // that span.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper in real time too, for the slots' timer threads (1 s ticks). */
    static void runRealTime(long millis) throws InterruptedException {
        // The test sleeps for real as well, because the timer threads count wall time. 14000 ms is
        // 140 steps of 100 ms.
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
        // 500 ms is enough for the splash ad to load and be placed in its container.
        run(500);
        // The ad is up in the splash container; the mediation slots are preloaded on onLoaded.
        FrameLayout container = splash.findViewById(com.peltetor.adlib.R.id.splash_ad_container);
        assertEquals(1, container.getChildCount());
        assertNotNull(AdRegistry.splashPrimary);
        assertFalse(splash.isFinishing());
        // After 5 more seconds the splash finishes by itself, and MainActivity is the next
        // activity started.
        run(5000);
        assertTrue(splash.isFinishing());
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainTimelineCreatesAndShowsItsSlots() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The run times add up to points on the timeline: 3.1 s, 10.1 s, 12.1 s, 20.1 s and 30.1
        // s. Each group of slots must exist by its point.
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
        assertEquals(List.of("closed", "reward unlock"), heard);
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
        // Only the first load fails. The first show therefore finds nothing and starts the load
        // again.
        GMMediationAdSdk.failNextLoads(1, 40001, "no fill");
        AdFacade.hideSplashAd(activity);
        run(300);
        // Nothing to show yet: the user is told, and the load is started again.
        AdFacade.showRewardVideo(activity, "unlock", callback());
        assertEquals("暂无广告位,请稍后再试。", ShadowToast.getTextOfLatestToast());
        // 300 ms lets the restarted load finish before the second show.
        run(300);
        AdFacade.showRewardVideo(activity, "unlock", callback());
        run(2500);
        assertEquals(List.of("closed", "reward unlock"), heard);
    }

    @Test
    public void slotReleasedByAShowLoadsAgainOnceBound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterFullScreenAd slot = new InterFullScreenAd(activity, "slot", true, false);
        // A slot with no activity cannot load. The second requestLoad, once bound, must load.
        slot.activity = null;
        slot.requestLoad();
        run(300);
        slot.activity = activity;
        slot.requestLoad();
        run(300);
        assertTrue(slot.isAdReady());
    }

    @Test
    public void failedLoadsCloseTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FullVideoAdManager full = new FullVideoAdManager(activity, "full", true, true, false);
        full.adCallback = listener("full");
        InterFullScreenAd interFull = new InterFullScreenAd(activity, "interFull", true, false);
        interFull.listener = listener("interFull");
        InterstitialAd inter = new InterstitialAd(activity, "inter");
        inter.listener = listener("inter");
        GMMediationAdSdk.failNextLoads(3, 40001, "no fill");
        full.requestLoad();
        interFull.requestLoad();
        inter.requestLoad();
        run(300);
        // Each failed load closes its own listener, in request order.
        assertEquals(List.of("full closed", "interFull closed", "inter closed"), heard);
    }

    @Test
    public void plainShowAfterAShowWithExtraReportsNoExtra() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoAd ad = new RewardVideoAd(activity, "reward", true, false);
        ad.listener = callback();
        ad.requestLoad();
        run(300);
        ad.showWithExtra("unlock");
        run(2500);
        ad.show();
        run(2500);
        // A plain show reports a null scene, so the extra from the earlier show is not kept.
        assertEquals(List.of("closed", "reward unlock", "closed", "reward null"), heard);
    }

    @Test
    public void newShowsTimeoutIsNotCutByAnEarlierOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Slots with no id never load, so only the timeouts close the shows.
        AdRegistry.rewardBackup = new InterFullScreenAd(activity, "", true, true);
        AdRegistry.rewardPrimary = new InterFullScreenAd(activity, "", true, false);
        AdFacade.showInterstitialAd(activity, false, listener("first"));
        // First show at 0 s, second at 3 s. At 12 s the second is still open, and by 14 s its own
        // timeout has closed it.
        run(3000);
        AdFacade.loadInterstitialAd(activity, false, listener("second"));
        run(9000);
        assertFalse(heard.contains("second closed"));
        run(2000);
        assertTrue(heard.contains("second closed"));
    }

    @Test
    public void splashShowFailingAgainAfterItsReloadClosesThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        run(300);
        // The private listener is read by reflection so that show failures can be fired directly.
        Field field = SplashActivity.class.getDeclaredField("splashAdListener");
        field.setAccessible(true);
        GMSplashAdListener listener = (GMSplashAdListener) field.get(splash);
        listener.onAdShowFail(new AdError(-1, "show failed"));
        run(300);
        // The first failure reloads and keeps the page open. Only a second failure closes it.
        assertFalse(splash.isFinishing());
        listener.onAdShowFail(new AdError(-1, "show failed"));
        run(300);
        assertTrue(splash.isFinishing());
    }

    private AdListener listener(final String name) {
        return new AdListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onAdInfo(AdInfo info) {
                heard.add(name + " shown");
            }

            @Override
            public void onAdOpened() {
                heard.add(name + " opened");
            }

            @Override
            public void onClose() {
                heard.add(name + " closed");
            }
        };
    }

    private RewardCallback callback() {
        return new RewardCallback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onReward(AdInfo adInfo, String scene) {
                // A null adInfo is recorded as "no reward", so the assertions can tell the two
                // cases apart.
                heard.add((adInfo == null ? "no reward " : "reward ") + scene);
            }

            @Override
            public void onClosed() {
                heard.add("closed");
            }
        };
    }
}
