package com.soltalia.sand;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.applog.AppLog;
import com.mob.MobSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.config.ConfigParser;
import app.privacy.PermissionHelper;
import app.privacy.SharedPrefUtils;
import f.channel.ChannelUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: privacy consent, permissions, the config's options and the channel gates. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private LocalApp app;

    @Before
    public void setUp() throws Exception {
        app = (LocalApp) RuntimeEnvironment.getApplication();
        // App's own config request finishes first, so it cannot overwrite what a test sets.
        for (int i = 0; i < 100 && !app.configLoaded; i++) {
            Thread.sleep(20);
            idle(100);
        }
        // Clears what the app's start or an earlier test left, so each test begins with no config,
        // AppLog not started and no policy answer.
        ChannelUtils.config = null;
        AppLog.started = false;
        MobSDK.policyGrantResult = null;
    }

    /** The manifest's channel and no config again, for the tests that follow in this JVM. */
    @After
    public void tearDown() {
        ((LocalApp) RuntimeEnvironment.getApplication()).setChannel("m_taptap");
        ChannelUtils.config = null;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The channel is set before the activity is built, so the activity is created under it.
     */
    private StartActivity start(String channel) {
        app.setChannel(channel);
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Answers every permission of the last request with the same result. Fails when nothing was
     * requested.
     */
    private void answerPermissions(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("permissions requested", request);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Gives "class/scene" of the next started activity, e.g. "...MainActivity/null" when there is
     * no scene extra, and null when nothing started. Each call consumes one intent.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName() + "/" + intent.getStringExtra("scene");
    }

    @Test
    public void disagreeingWithThePrivacyPolicyClosesTheApp() {
        StartActivity activity = start("m_taptap");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative means disagree: the launcher finishes, asks no permissions and stores no
        // consent.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("", SharedPrefUtils.get(activity, "SP_IS_FIRST_ENTER_APP", ""));
    }

    @Test
    public void agreeingThenDenyingPermissionsStillStartsTheSplashAd() {
        StartActivity activity = start("m_taptap");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("agree", SharedPrefUtils.get(activity, "SP_IS_FIRST_ENTER_APP", ""));
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        // The SDKs are not started 1400 ms in but are by 1600 ms, so the launch waits for a delay
        // between the two.
        idle(1400);
        assertFalse(AppLog.started);
        idle(200);
        assertTrue(AppLog.started);
        // The policy grant is given even though every permission was denied.
        assertEquals(Boolean.TRUE, MobSDK.policyGrantResult);
        assertEquals("com.peltetor.adlib.ads.platGM.SplashActivity/firstSplash", nextStarted());
    }

    /** Leaving the launcher, or the splash that waits for the config, before either moves on opens nothing later. */
    @Test
    public void leavingDuringTheWaitOpensNothing() {
        // Consent is already stored, so no privacy dialog shows and permissions are asked straight
        // away.
        SharedPrefUtils.put(app, "SP_IS_FIRST_ENTER_APP", "agree");
        app.setChannel("m_hw");
        // With no config yet, both the launcher and the splash have to wait for it.
        app.configLoaded = false;
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        answerPermissions(start.get(), PackageManager.PERMISSION_GRANTED);
        start.pause().stop().destroy();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        answerPermissions(splash.get(), PackageManager.PERMISSION_GRANTED);
        idle(1000);
        splash.pause().stop().destroy();
        // Drops what was started during the wait, so only later starts count.
        shadowOf(app).clearNextStartedActivities();
        // The config arrives only after both screens are destroyed. The 2 s idle lets any pending
        // wait fire.
        ChannelUtils.config = ConfigParser.parseConfig("{\"isopen\":0}");
        app.configLoaded = true;
        idle(2000);
        assertNull(nextStarted());
        assertFalse(AppLog.started);
    }

    /** The prompt to grant denied permissions in settings, closed with the back key, counts as a denial. */
    @Test
    public void theSettingsPromptClosedWithBackStillStartsTheSdks() {
        SharedPrefUtils.put(app, "SP_IS_FIRST_ENTER_APP", "agree");
        // The flag is static, so the finally block resets it and dismisses the helper's dialog for
        // later tests in this JVM.
        PermissionHelper.showSettingsPrompt = true;
        try {
            answerPermissions(start("m_taptap"), PackageManager.PERMISSION_DENIED);
            Dialog prompt = ShadowDialog.getLatestDialog();
            prompt.onBackPressed();
            idle(1600);
            assertTrue(AppLog.started);
            answerPermissions(start("m_taptap"), PackageManager.PERMISSION_DENIED);
            // A second launcher shows a new prompt, so the one closed with back was not kept.
            assertNotSame(prompt, ShadowDialog.getLatestDialog());
        } finally {
            PermissionHelper.showSettingsPrompt = false;
            PermissionHelper.getInstance().dismissDialog();
        }
    }

    @Test
    public void theSplashAdClosesIntoTheMainScreen() throws Exception {
        SharedPrefUtils.put(app, "SP_IS_FIRST_ENTER_APP", "agree");
        StartActivity activity = start("m_taptap");
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        idle(1600);
        Intent splash = shadowOf(app).getNextStartedActivity();
        // The splash closes on a delay. The loop waits up to 150 rounds, sleeping so off-main work
        // can progress, for the launcher to finish.
        Robolectric.buildActivity(com.peltetor.adlib.ads.platGM.SplashActivity.class, splash).setup();
        for (int i = 0; i < 150 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle(100);
        }
        assertEquals(MainActivity.class.getName() + "/null", nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionAOffInTheGroupGoesStraightToTheMainScreen() {
        SharedPrefUtils.put(app, "SP_IS_FIRST_ENTER_APP", "agree");
        StartActivity activity = start("m_hw");
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        // The config comes after permissions but before the launch delay ends. isopen 0 skips the
        // splash.
        ChannelUtils.config = ConfigParser.parseConfig("{\"isopen\":0}");
        app.configLoaded = true;
        idle(1600);
        assertEquals(MainActivity.class.getName() + "/null", nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionAOnInTheGroupShowsTheSplashAd() {
        SharedPrefUtils.put(app, "SP_IS_FIRST_ENTER_APP", "agree");
        StartActivity activity = start("m_mz");
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        ChannelUtils.config = ConfigParser.parseConfig("{\"isopen\":1}");
        app.configLoaded = true;
        idle(1600);
        assertEquals("com.peltetor.adlib.ads.platGM.SplashActivity/firstSplash", nextStarted());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ttChannelShowsTheAntiAddictionIconAndHwNoGameTip() {
        ViewGroup content = start("tt").findViewById(android.R.id.content);
        // layout + anti-addiction cover + game tip
        assertEquals(3, content.getChildCount());
        content = start("m_hw").findViewById(android.R.id.content);
        // m_hw gets neither the anti-addiction cover nor the game tip.
        assertEquals(1, content.getChildCount());
        assertTrue(ChannelUtils.isRealNameEnabled(app));
        app.setChannel("m_hykb");
        assertFalse(ChannelUtils.isRealNameEnabled(app));
    }
}
