package com.dalvevan.boostt.ex.boost.widgets.view;

import app.core.module.main.boost.clean.control.AnimValueEvaluator;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import ext.display.text.shadow.anim.widget.view.AnimatedShadowTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Number text that eases toward targetValue in chained 200 ms steps and formats byte counts as KB,
 * MB or GB.
 */
public final class BoostAnimShadowText
        extends AnimatedShadowTextView
        implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener {

	public ValueAnimator valueAnimator;
	public long lastUpdateTime;
	public long targetValue;
	public long currentValue;
	public long lastTargetValue;
	public boolean animCancelled;
	public int duration = 200;
	public TypeEvaluator<Long> evaluator = new AnimValueEvaluator(this);

	public BoostAnimShadowText(Context context, AttributeSet atts) {
		super(context, atts);
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		// Animator.cancel also calls onAnimationEnd. This flag stops that end from chaining
		// another step.
		animCancelled = true;
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		if (valueAnimator != null) {
			valueAnimator.removeUpdateListener(this);
			valueAnimator.removeListener(this);
		}

		valueAnimator = null;

		// Chains the next step until the value reaches the target or a step would not move it.
		if (!animCancelled) {
			animateToTarget();
		}
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	@Override
	public void onAnimationStart(Animator animator) {
		animCancelled = false;
		// Reset so the first frame of each step always updates the text.
		lastUpdateTime = 0;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		long val = ((Long) animator.getAnimatedValue());

		if (val != currentValue) {
			long time = System.currentTimeMillis();

			// Text is redrawn at most every 100 ms. Frames in between are skipped and leave
			// currentValue unchanged.
			if (time - lastUpdateTime >= 100) {
				lastUpdateTime = System.currentTimeMillis();
				currentValue = val;
				setValueText(formatSize(val));
			}
		}
	}

	public final String formatSize(long bytes) {
		float f1 = 1.0F;
		String tmpStg;
		float fValue;

		// The unit switches at 1000 of the smaller unit, so no value shows four digits.
		// 1,048,576,000 bytes gives 0.98 GB, and 1,024,000 bytes gives 0.98 MB.
		if (bytes >= 0x3e800000) {
			fValue = (f1 * bytes) / 1.0737418E9F;
			tmpStg = "GB";
		} else {
			fValue = (f1 * bytes);

			if (bytes >= 1024000L) {
				fValue = fValue / 1.048576E6F;
				tmpStg = "MB";
			} else {
				fValue = fValue / 1024.0F;
				tmpStg = "KB";
			}
		}

		setUnitText(tmpStg);
		String fmtStg;
		// Values of 100 and up show no decimals, 10 to below 100 show one, and below 10 show two.
		if (fValue >= 100.0F) {
			fmtStg = "#0";
		} else if (fValue >= 10.0F) {
			fmtStg = "#0.0";
		} else {
			fmtStg = "#0.00";
		}

		DecimalFormat format = new DecimalFormat(fmtStg);

		DecimalFormatSymbols dfs = format.getDecimalFormatSymbols();
		// Forces '.' as the decimal separator whatever the locale.
		dfs.setDecimalSeparator('.');
		format.setDecimalFormatSymbols(dfs);
		return format.format(fValue)
		                 .replaceAll("-", ".");
	}

	public void setPercent(int percent) {
		if (valueAnimator != null) {
			// Stops a running size step, so its frames and its chain don't replace the percent.
			valueAnimator.cancel();
		}

		targetValue = 100L;
		currentValue = percent;
		setUnitText("%");
		setValueText(String.valueOf(percent));
	}

	public void setSize(long size) {
		if (valueAnimator != null) {
			// Cancelling sets animCancelled, so the ending animator does not chain a new step.
			valueAnimator.cancel();
		}

		// Negative sizes clamp to 0. All three values are made equal, so no animation runs until
		// targetValue changes.
		if (size < 0)
		{
			this.currentValue = 0L;
			targetValue = 0L;
			lastTargetValue = 0L;
		} else {
			this.currentValue = size;
			targetValue = size;
			lastTargetValue = size;
		}

		setValueText(formatSize(currentValue));
	}

	public final void animateToTarget() {
		if (currentValue != targetValue && valueAnimator == null) {
			long tmpValue = computeNextValue();
			if (tmpValue != currentValue) {
				valueAnimator = new ValueAnimator();
				valueAnimator.setDuration(duration);
				valueAnimator.addListener(this);
				valueAnimator.addUpdateListener(this);
				valueAnimator.setObjectValues(currentValue, tmpValue);
				valueAnimator.setEvaluator(evaluator);
				valueAnimator.start();
			}
		}
	}

	/**
	 * The first step after a new target covers half the gap, later steps a tenth. 0 → 1000 goes
	 * 500, 550, 595 and so on. Integer division makes the step 0 once the gap drops below 10,
	 * which ends the chain.
	 */
	public final long computeNextValue() {
		if (lastTargetValue != targetValue) {
			lastTargetValue = targetValue;
			return currentValue + (targetValue - currentValue) / 2L;
		}

		return currentValue + (targetValue - currentValue) / 10L;
	}
}
