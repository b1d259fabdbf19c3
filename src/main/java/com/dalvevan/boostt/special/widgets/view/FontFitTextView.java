package com.dalvevan.boostt.special.widgets.view;

import app.core.module.main.boost.support.widget.util.DpUtils;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that shrinks its font in 1 px steps to fit its width, down to 10 dp, then ellipsizes
 * at the end.
 */
public class FontFitTextView
    extends AppCompatTextView {

  public boolean fitEnabled = true;
  public Context context = null;
  public float minTextSize;
  public TextPaint paint;
  public boolean fitting = false;

  public FontFitTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint(context);
  }

  public final void fitText(String t, int width) {
    if (fitEnabled && width > 0 && !fitting) {
      fitting = true;
      int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
      float testSize = getTextSize();
      // Measures with a copy of the paint so intermediate sizes never reach the drawn text. Only
      // the final size is applied.
      paint.setTextSize(testSize);
      // Clears any earlier truncation so text that fits again is not cut.
      super.setEllipsize(null);

      while (true) {
        if ((testSize > minTextSize && paint.measureText(t) >= availableWidth)) {
          testSize -= 1.0F;
          if (testSize > minTextSize) {
            paint.setTextSize(testSize);
          } else {
            super.setEllipsize(TextUtils.TruncateAt.END);
            testSize = minTextSize;
            break;
          }
        } else {
          break;
        }
      }

      getPaint().setTextSize(testSize);
      fitting = false;
    }
  }

  public final void initPaint(Context context) {
    this.context = context;
    paint = new TextPaint();
    paint.set(getPaint());
    minTextSize = DpUtils.dpToPxFloat(this.context, 10.0F);
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // widthPixels / xdpi is the display width in inches. 1080 px at 420 dpi is about 2.6 in, so
    // fitting is on. At 3 inches or wider, fitting is off and the width is capped at 200 dp.
    boolean toScalePerDisplay =
        (displayMetrics.widthPixels / displayMetrics.xdpi) < 3.0F;
    fitEnabled = toScalePerDisplay;
    if (!toScalePerDisplay) {
      setMaxWidth(DpUtils.dpToPx(this.context, 200.0F));
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Refits only when the width changes. Height-only changes are ignored.
    if (w != oldw) {
      fitText(getText().toString(), w);
    }
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    // Before layout the width is 0, and fitText returns without change.
    fitText(text.toString(), getWidth());
  }
}
