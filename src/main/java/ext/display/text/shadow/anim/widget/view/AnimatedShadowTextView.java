package ext.display.text.shadow.anim.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a big value with an optional small unit after it and a label below, with a drop shadow.
 * With animation on, each new value pops in slightly enlarged and settles back.
 */
public class AnimatedShadowTextView extends View {

	public String valueText = "";
	public String unitText = "";
	public String labelText = "";
	public float textScale = 1.0F;
	public boolean shadowEnabled = false;
	public boolean animEnabled = false;
	public boolean unitEnabled = false;
	public float popScale = 1.0F;
	public ValueAnimator popAnimator;
	public Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AnimatedShadowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		valuePaint.setColor(Color.WHITE);
		valuePaint.setFakeBoldText(true);
		unitPaint.setColor(Color.WHITE);
		labelPaint.setColor(Color.WHITE);
	}

	public void setValueText(String text) {
		// A repeated text returns early, with no redraw and no pop. The text must not be null,
		// because equals is called on it.
		if (text.equals(valueText)) {
			return;
		}
		valueText = text;
		if (animEnabled) {
			if (popAnimator != null) {
				// The running pop is cancelled so that two animators never both write popScale.
				popAnimator.cancel();
			}
			// The new value starts 10% larger and settles to normal size over 150 ms.
			popAnimator = ValueAnimator.ofFloat(1.1F, 1.0F);
			popAnimator.setDuration(150);
			popAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					popScale = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			popAnimator.start();
		}
		invalidate();
	}

	public String getValueText() {
		return valueText;
	}

	public String getUnitText() {
		return unitText;
	}

	public void setUnitText(String text) {
		unitText = text;
		invalidate();
	}

	public void setLabelText(String text) {
		labelText = text;
		invalidate();
	}

	/**
	 * Scales all three texts; at 1 the value fills half the view's height.
	 */
	public void setTextScale(float scale) {
		textScale = scale;
		invalidate();
	}

	public void setShadowEnabled(boolean enabled) {
		shadowEnabled = enabled;
		invalidate();
	}

	public void setAnimEnabled(boolean enabled) {
		// This takes effect on the next value change, so no redraw is needed here.
		animEnabled = enabled;
	}

	public void setUnitEnabled(boolean enabled) {
		unitEnabled = enabled;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: for a 200 px tall view at scale 1, the value is 100 px, the unit 40 px, the
		// label 30 px and the shadow 5 px.
		float valueSize = getHeight() * 0.5F * textScale;
		valuePaint.setTextSize(valueSize);
		unitPaint.setTextSize(valueSize * 0.4F);
		labelPaint.setTextSize(valueSize * 0.3F);

		float shadow = valueSize / 20F;
		for (Paint paint : new Paint[]{valuePaint, unitPaint, labelPaint}) {
			if (shadowEnabled) {
				// The blur is twice the shadow and the y offset equals it, so it is 10 and 5 for a
				// 100 px value. 0x66 is about 40% alpha black.
				paint.setShadowLayer(shadow * 2, 0, shadow, 0x66000000);
			} else {
				paint.clearShadowLayer();
			}
		}

		// When the unit is disabled it is hidden even if unitText is set.
		String unit = unitEnabled ? unitText : "";
		float valueWidth = valuePaint.measureText(valueText);
		// The gap between value and unit is a tenth of the value size. It is counted in the width
		// so the pair stays centred.
		float unitWidth = unit.isEmpty() ? 0 : unitPaint.measureText(unit) + valueSize * 0.1F;
		float left = (getWidth() - valueWidth - unitWidth) / 2F;
		// The baseline sits at 60% of the height. For a 200 px view that is 120, and the label
		// baseline is 55 px lower at 175.
		float baseline = getHeight() * 0.6F;

		canvas.save();
		// The pivot is the centre of the baseline, so the pop grows from the text's base. The
		// label is drawn after restore, so it never pops.
		canvas.scale(popScale, popScale, getWidth() / 2F, baseline);
		canvas.drawText(valueText, left, baseline, valuePaint);
		if (!unit.isEmpty()) {
			canvas.drawText(unit, left + valueWidth + valueSize * 0.1F, baseline, unitPaint);
		}
		canvas.restore();

		float labelWidth = labelPaint.measureText(labelText);
		canvas.drawText(labelText, (getWidth() - labelWidth) / 2F, baseline + valueSize * 0.55F,
				labelPaint);
	}
}
