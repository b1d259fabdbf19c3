package app.boost.ui.widget.lib.rocket.anim;

import android.view.animation.Animation;

import com.dalvevan.boostt.ex.boost.widgets.view.RocketView;

/**
 * Hands the exit animation's events on to the listener set with RocketView.setAnimationListener.
 * It is read at each event, so a listener cleared before the end is not called.
 */
public class ExitAnimationListener implements Animation.AnimationListener {
	public final RocketView rocketView;

	public ExitAnimationListener(RocketView rocketView) {
		this.rocketView = rocketView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (rocketView.animationListener != null) {
			rocketView.animationListener.onAnimationStart(animation);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A listener set after the start still hears the end.
		if (rocketView.animationListener != null) {
			rocketView.animationListener.onAnimationEnd(animation);
		}
	}

	/**
	 * Repeats are not forwarded; the listener hears only start and end.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
