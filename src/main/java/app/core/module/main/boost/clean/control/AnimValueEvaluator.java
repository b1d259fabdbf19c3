package app.core.module.main.boost.clean.control;

import android.animation.TypeEvaluator;

import com.dalvevan.boostt.ex.boost.widgets.view.BoostAnimShadowText;

/**
 * Linear evaluator for the figure's byte values.
 */
public class AnimValueEvaluator implements TypeEvaluator<Long> {
    public final BoostAnimShadowText shadowText;

    public AnimValueEvaluator(BoostAnimShadowText shadowText) {
        this.shadowText = shadowText;
    }

    @Override
    public Long evaluate(float fraction, Long startValue, Long endValue) {
        // Example: 0 to 1000 at 0.5 gives 500. The cast drops the fraction, and a fraction above 1
        // goes past the end.
        return startValue + (long) (fraction * (endValue - startValue));
    }
}
