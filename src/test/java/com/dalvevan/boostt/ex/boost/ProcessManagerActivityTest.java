package com.dalvevan.boostt.ex.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalvevan.boostt.ex.boost.widgets.view.RocketView;
import com.ralletro.gg.ls.R;
import com.ralletro.lc.tacc.PopActInteraction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcessManagerActivityTest {
    /**
     * Bytes in one MB as a long, so products such as 4096 * MB are computed in long arithmetic.
     */
    private static final long MB = 1L << 20;

    /**
     * Sets the memory the shadow ActivityManager reports. The total stays 4096 MB and only the
     * free amount moves, so the freed figure is the difference of two readings: 1956 - 1536 = 420
     * MB.
     */
    private void phoneMemory(long availMem) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4096 * MB;
        info.availMem = availMem;
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** Frames come every 16 ms of the test's clock, as a display's would. */
    @Before
    public void vsync() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * Each step lets exactly one 16 ms frame run. The time is rounded up to whole frames: 3000 ms
     * gives 188 steps, or 3008 ms.
     */
    private void frames(long ms) {
        for (long t = 0; t < ms; t += 16) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void rocketWaitsWhileTheMemoryIsCleanedThenResultShowsAndScreenClosesIntoPopup() {
        phoneMemory(1536 * MB);
        ProcessManagerActivity activity = Robolectric.buildActivity(ProcessManagerActivity.class).setup().get();

        // Free memory is unchanged, so after about 3 s the cleaning is still running and the
        // rocket stays in WAIT.
        frames(3000);
        assertEquals(RocketView.Phase.WAIT, activity.rocketView.phase);
        assertTrue(activity.cleaningInProgress);

        phoneMemory(1956 * MB); // the phone has freed 420 MB
        // 3008 + 2464 = 5472 ms in all, so the result is checked while the rocket still waits.
        frames(2450); // just before the rocket's exit at 5.5 s
        assertTrue(activity.resultInflated);
        assertEquals(RocketView.Phase.WAIT, activity.rocketView.phase);
        assertEquals("420", activity.shadowText.getValueText());
        TextView size = activity.findViewById(R.id.boost_tag_result_size_tv);
        assertEquals("本次释放 420 MB", size.getText().toString());

        frames(1500);
        assertTrue(activity.isFinishing());
        Intent popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PopActInteraction.class.getName(), popup.getComponent().getClassName());
    }

    @Test
    public void titleTapClosesEarlyAndTheDelayedStepsDoNotRunAfterDestroy() {
        phoneMemory(1536 * MB);
        ActivityController<ProcessManagerActivity> controller =
                Robolectric.buildActivity(ProcessManagerActivity.class).setup();
        ProcessManagerActivity activity = controller.get();
        frames(600);

        activity.findViewById(R.id.custom_title_txt).performClick();
        assertTrue(activity.isFinishing());
        // Destroyed right after the tap. The 7 s of frames that follow show the posted steps were
        // dropped: cleaning never started and the rocket never left APPEARANCE.
        controller.pause().stop().destroy();
        frames(7000);

        assertFalse(activity.cleaningInProgress);
        assertEquals(RocketView.Phase.APPEARANCE, activity.rocketView.phase);
    }
}
