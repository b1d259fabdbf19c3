package com.ralletro.lc.ctv;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FingerViewTest {

    @Test
    public void rippleKeepsMaxWaveRings() {
        FingerView view = new FingerView(RuntimeEnvironment.getApplication(), null);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Each draw adds ring radii, but never more than maxWave are kept. The default holds 2.
        for (int i = 0; i < 20; i++) view.draw(canvas);
        assertEquals(2, view.radii.size());

        view.maxWave = 1;
        // Lowering maxWave trims the existing rings on the following draws.
        for (int i = 0; i < 20; i++) view.draw(canvas);
        assertEquals(1, view.radii.size());
    }
}
