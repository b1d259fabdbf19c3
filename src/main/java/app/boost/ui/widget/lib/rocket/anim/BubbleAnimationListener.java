package app.boost.ui.widget.lib.rocket.anim;

import android.view.animation.Animation;

import com.dalvevan.boostt.ex.boost.widgets.view.RocketView;

/**
 * Shows the bubbles and starts their path animators with the bubble animation's duration and
 * offset; hides them when it ends.
 */
public class BubbleAnimationListener implements Animation.AnimationListener {
	public final RocketView rocketView;
	public final long duration;
	public final int startOffset;

	public BubbleAnimationListener(RocketView rocketView, long duration, int startOffset) {
		this.rocketView = rocketView;
		this.duration = duration;
		this.startOffset = startOffset;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Shown before the animators start, so their first frames are drawn.
		rocketView.showBubbles = true;
		rocketView.animateBubbles(duration, startOffset);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides all the bubbles at the end, even if a path animator has not ended yet.
		rocketView.showBubbles = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
