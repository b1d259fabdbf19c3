package com.dalvevan.boostt.ex.boost.widgets.view;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BoostAnimShadowTextTest {

    @Test
    public void figureEasesToItsTargetAndSwitchesUnitsAtAThousand() {
        BoostAnimShadowText text = new BoostAnimShadowText(RuntimeEnvironment.getApplication(), null);
        text.setSize(0L);
        // 524288000 = 500 * 1048576, so the value is shown as 500 MB.
        text.targetValue = 524288000L;
        text.animateToTarget();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        // The chain stops once the gap is under 10 bytes (a tenth of it rounds to 0).
        assertEquals(524288000L, text.currentValue, 10);
        assertEquals("500", text.getValueText());
        assertEquals("MB", text.getUnitText());

        // Units switch at 1000, not 1024. 1000 MB shows as 1000/1024 = 0.98 GB, 1000 KB as 0.98
        // MB, and 999.02 KB stays in KB as 999.
        assertEquals("0.98", text.formatSize(1048576000L));
        assertEquals("GB", text.getUnitText());
        assertEquals("0.98", text.formatSize(1024000L));
        assertEquals("MB", text.getUnitText());
        assertEquals("999", text.formatSize(1023000L));
        assertEquals("KB", text.getUnitText());
    }

    @Test
    public void percentSetDuringASizeStepStays() {
        ShadowChoreographer.setPaused(true); // frames every 16 ms, so the step is still running at 50 ms
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        BoostAnimShadowText text = new BoostAnimShadowText(RuntimeEnvironment.getApplication(), null);
        text.setSize(0L);
        text.targetValue = 524288000L;
        text.animateToTarget();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Set while a size step is still pending. The later size steps must not overwrite the
        // percent.
        text.setPercent(42);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("42", text.getValueText());
        assertEquals("%", text.getUnitText());
    }
}
