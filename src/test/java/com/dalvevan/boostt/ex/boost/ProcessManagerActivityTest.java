package com.dalvevan.boostt.ex.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvevan.boostt.ex.boost.widgets.view.RocketView;
import com.ralletro.gg.ls.R;
import com.ralletro.lc.tacc.PopActInteraction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcessManagerActivityTest {
    private static final long MB = 1L << 20;

    private void phoneMemory(long availMem) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4096 * MB;
        info.availMem = availMem;
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** Runs the screen frame by frame, drawing each frame as the display would. */
    private void frames(ProcessManagerActivity activity, long ms) {
        View decor = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < ms; t += 16) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (!activity.isDestroyed()) {
                decor.draw(new Canvas(frame));
            }
        }
    }

    @Test
    public void rocketWaitsWhileTheMemoryIsCleanedThenResultShowsAndScreenClosesIntoPopup() {
        phoneMemory(1536 * MB);
        ProcessManagerActivity activity = Robolectric.buildActivity(ProcessManagerActivity.class).setup().get();

        frames(activity, 3000);
        assertEquals(RocketView.Phase.WAIT, activity.rocketView.phase);
        assertTrue(activity.cleaningInProgress);

        phoneMemory(1956 * MB); // the phone has freed 420 MB
        frames(activity, 2950);
        assertTrue(activity.resultInflated);
        assertEquals("420", activity.shadowText.getValueText());
        TextView size = activity.findViewById(R.id.boost_tag_result_size_tv);
        assertEquals("本次释放 420 MB", size.getText().toString());

        frames(activity, 1000);
        assertTrue(activity.isFinishing());
        Intent popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PopActInteraction.class.getName(), popup.getComponent().getClassName());
    }

    @Test
    public void titleTapClosesEarlyAndTheDelayedStepsDoNotRunAfterDestroy() {
        phoneMemory(1536 * MB);
        org.robolectric.android.controller.ActivityController<ProcessManagerActivity> controller =
                Robolectric.buildActivity(ProcessManagerActivity.class).setup();
        ProcessManagerActivity activity = controller.get();
        frames(activity, 600);

        activity.findViewById(R.id.custom_title_txt).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        frames(activity, 7000);

        assertFalse(activity.cleaningInProgress);
        assertEquals(RocketView.Phase.APPEARANCE, activity.rocketView.phase);
    }
}
