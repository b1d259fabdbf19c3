package app.boost.ui.widget.lib.rocket.anim;

import android.view.animation.Animation;

import com.dalvevan.boostt.ex.boost.widgets.view.RocketView;

/**
 * Plays the glow ring at the start of the wait and on each repeat, until startFinish has boosted
 * the rocket.
 */
public class WaitAnimationListener implements Animation.AnimationListener {
	public final RocketView rocketView;

	public WaitAnimationListener(RocketView rocketView) {
		this.rocketView = rocketView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (!rocketView.boosted) {
			// This listener only turns the glow on and never clears it.
			rocketView.showGlow = true;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Each repeat turns the glow on again, until boosted is set.
		if (!rocketView.boosted) {
			rocketView.showGlow = true;
		}
	}
}
