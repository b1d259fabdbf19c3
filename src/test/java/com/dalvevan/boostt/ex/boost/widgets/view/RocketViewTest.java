package com.dalvevan.boostt.ex.boost.widgets.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RocketViewTest {
    /**
     * Same size as the view's layout, so a draw covers the whole view.
     */
    private final Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
    /**
     * Set if any bubble slot held a bubble in any frame. Bubbles come and go, so the slots are
     * sampled after every frame.
     */
    private boolean bubbleSeen;

    @Before
    public void vsync() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    private RocketView rocketView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RocketView view = new RocketView(activity, null);
        // Fixed 320 x 470 layout. Idling runs the layout, so the view has a size before any
        // animation starts.
        activity.setContentView(view, new FrameLayout.LayoutParams(320, 470));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private void frames(RocketView view, long ms) {
        for (long t = 0; t < ms; t += 16) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (Object bubble : view.bubbles) {
                bubbleSeen |= bubble != null;
            }
        }
    }

    @Test
    public void rocketAppearsBlowsBubblesWaitsAndReportsTheEndOfItsExit() {
        RocketView view = rocketView();
        final int[] ends = {0};
        view.startAppear();
        // About 1 s in, the rocket is still appearing. By about 1.6 s it has reached WAIT.
        frames(view, 1000);
        assertEquals(RocketView.Phase.APPEARANCE, view.phase);
        assertTrue(view.showJet);
        assertTrue(bubbleSeen);

        frames(view, 600);
        assertEquals(RocketView.Phase.WAIT, view.phase);

        // Listener added only once the rocket waits. The exit must report its end exactly once
        // within 800 ms.
        view.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                ends[0]++;
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startExit();
        frames(view, 800);
        assertEquals(RocketView.Phase.EXIT, view.phase);
        assertEquals(1, ends[0]);
    }

    @Test
    public void fireAndJetAreSkippedWhenTheirBitmapsAreMissing() {
        RocketView view = rocketView();
        // With no bitmaps, drawing the fire and jet is skipped and must not throw. The fire stays
        // hidden.
        view.fireBitmap = null;
        view.jetBitmap = null;
        Canvas canvas = new Canvas(frame);
        view.drawFire(canvas);
        view.drawJet(canvas);
        assertFalse(view.showFire);
    }

    @Test
    public void bitmapsLoadedAgainAtTheSameSizeAreDrawn() {
        RocketView view = rocketView();
        // One frame first, so the bitmaps are released and reloaded at the size already laid out.
        frames(view, 16);
        view.releaseBitmaps();
        view.loadBitmaps();
        view.phase = RocketView.Phase.WAIT;
        view.draw(new Canvas(frame));
        // Any pixel that differs from a blank bitmap of the same size shows the reloaded bitmaps
        // were drawn.
        assertFalse(frame.sameAs(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
    }
}
