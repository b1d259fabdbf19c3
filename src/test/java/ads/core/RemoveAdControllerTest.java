package ads.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.mirotro.cmlib.pay.PayMgr;
import com.mirotro.cmlib.pay.activity.PayActivity;
import com.peltetor.adlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import ad.controller.InterstitialAd;
import app.net.TraceManager;
import app.privacy.SharedPrefUtils;
import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The remove-ads button and the VIP gate of the timed ads, against the pay server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdControllerTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Dropping the singleton and resetting the mediation SDK gives each test a fresh
        // controller and SDK state, whatever ran before.
        RemoveAdController.instance = null;
        GMMediationAdSdk.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Both the scheduler and the expire timer keep running otherwise and could fire into the
        // next test.
        RemoveAdController.getInstance().stopScheduler();
        PayMgr.getInstance().stopExpireTimer();
    }

    /**
     * Polls up to 100 rounds. Each round sleeps 50 ms of real time for background threads, then
     * advances the paused main looper 100 ms. It fails after about 5 s of real time.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private View button() {
        return RemoveAdController.getInstance().layout;
    }

    @Test
    public void removeAdsButtonOpensThePayPage() {
        RemoveAdController.getInstance().start(activity, 1000L, true);
        await(() -> button() != null && button().getVisibility() == View.VISIBLE);
        button().findViewById(R.id.mImgBtnRemoveAD).performClick();
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void buttonWaitsOutTheStartDelay() throws InterruptedException {
        RemoveAdController controller = RemoveAdController.getInstance();
        controller.start(activity, 30000L, false);
        // The ticks at 0 and 10 s (real time) come before the 30 s delay.
        for (int i = 0; i < 150 && controller.tickCount < 2; i++) {
            Thread.sleep(100);
        }
        assertTrue(controller.tickCount >= 2);
        // Runs the visibility change the tick posted to the main thread before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, button().getVisibility());
    }

    @Test
    public void vipGateKeepsTheTimedAdAndTheButtonAwayOnlyOncePaid() {
        String deviceId = "dev-" + UUID.randomUUID();
        TraceManager.getInstance().context = app;
        TraceManager.getInstance().saveDeviceId(deviceId);
        // Clearing the instance lets it be rebuilt against the local server host before init runs.
        PayMgr.instance = null;
        PayMgr.getInstance().prodHost = LocalServer.start();
        PayMgr.getInstance().init(app, 101, "gm");
        // A stored server date is the sign that init has finished its exchange with the server.
        await(() -> !"".equals(SharedPrefUtils.get(app, "keyCurServerDate", "")));
        assertTrue(PayMgr.getInstance().isVipExpire(app));
        InterstitialAd unpaid = readyAd();
        unpaid.onTimeout();
        await(() -> unpaid.shown);

        // The payment is only seen after the expire date is asked for again.
        LocalServer.recordPayment(deviceId);
        PayMgr.getInstance().requestExpireDate();
        await(() -> !PayMgr.getInstance().isVipExpire(app));
        InterstitialAd paid = readyAd();
        paid.onTimeout();
        // This gives the timed ad time to show, so its absence means the VIP gate held it back.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(paid.shown);
        // There is no delay and the show flag is true, so only paid status can keep the button
        // hidden.
        RemoveAdController.getInstance().start(activity, 0L, true);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, button().getVisibility());
    }

    private InterstitialAd readyAd() {
        GMMediationAdSdk.initialize(app);
        InterstitialAd ad = new InterstitialAd(activity, "slot");
        ad.requestLoad();
        await(ad::isAdReady);
        return ad;
    }
}
