package com.dalvevan.boostt.ex.boost.widgets.view;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BoostAnimShadowTextTest {

    @Test
    public void figureEasesToItsTargetAndSwitchesUnitsAtAThousand() {
        BoostAnimShadowText text = new BoostAnimShadowText(RuntimeEnvironment.getApplication(), null);
        text.setSize(0L);
        text.targetValue = 1048576000L;
        text.animateToTarget();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        // The chain stops once a tenth of the gap is under one byte.
        assertEquals(1048576000L, text.currentValue, 10);
        assertEquals("0.98", text.getValueText());
        assertEquals("GB", text.getUnitText());

        assertEquals("0.98", text.formatSize(1024000L));
        assertEquals("MB", text.getUnitText());
        assertEquals("999", text.formatSize(1023000L));
        assertEquals("KB", text.getUnitText());
    }
}
