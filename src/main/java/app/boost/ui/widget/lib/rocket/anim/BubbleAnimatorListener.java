package app.boost.ui.widget.lib.rocket.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.dalvevan.boostt.ex.boost.widgets.view.RocketView;

/**
 * Clears a bubble when its path animator ends, so it is no longer drawn.
 */
public class BubbleAnimatorListener extends AnimatorListenerAdapter {
	public final RocketView rocketView;

	public BubbleAnimatorListener(RocketView rocketView) {
		this.rocketView = rocketView;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The property is "bubblePoint" + index, as RocketView.animateBubbles names it.
		String name = ((ObjectAnimator) animation).getPropertyName();
		// For "bubblePoint3" the index is 3. Any other name, or an animator that is not an
		// ObjectAnimator, throws.
		int index = Integer.parseInt(name.substring("bubblePoint".length()));
		rocketView.bubbles[index] = null;
		// Redraws so the cleared bubble disappears.
		rocketView.invalidate();
	}
}
