package com.dalvevan.boostt.special.widgets.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontFitTextViewTest {

    private FontFitTextView title(int width, String text) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FontFitTextView view = new FontFitTextView(activity, null);
        // Pixel units, so the 40 px start size does not depend on screen density.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        view.setText(text);
        activity.setContentView(view, new FrameLayout.LayoutParams(width, 60));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void titleShrinksToFitItsWidthAndEllipsizesAtTheMinimum() {
        FontFitTextView fitted = title(200, "手机加速手机加速");
        float size = fitted.getPaint().getTextSize();
        // 200 px is wide enough at some size between the minimum and 40 px, so the text shrinks
        // but not to the floor.
        assertTrue(size < 40 && size > fitted.minTextSize);
        assertTrue(fitted.getPaint().measureText("手机加速手机加速") < 200);
        fitted.setText("手机加速手机加速手机加速"); // a later, longer title shrinks again
        assertTrue(fitted.getPaint().measureText("手机加速手机加速手机加速") < 200);

        // 60 px is too narrow even at the minimum size. The size stops at minTextSize and the text
        // is cut at the end.
        FontFitTextView tooLong = title(60, "手机加速手机加速手机加速");
        assertEquals(tooLong.minTextSize, tooLong.getPaint().getTextSize(), 0.01);
        assertEquals(TextUtils.TruncateAt.END, tooLong.getEllipsize());
    }
}
