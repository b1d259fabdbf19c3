package app.boost.ui.widget.lib.rocket.anim;

import android.view.animation.Animation;

import com.dalvevan.boostt.ex.boost.widgets.view.RocketView;

/**
 * Shows the jet and cloud while the cloud animation runs. At the end of the appearance it moves
 * the rocket on to the WAIT phase.
 */
public class CloudAnimationListener implements Animation.AnimationListener {
	public final RocketView rocketView;

	public CloudAnimationListener(RocketView rocketView) {
		this.rocketView = rocketView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The jet stays shown after the end, because nothing here hides it.
		rocketView.showJet = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Ends in any other phase are ignored, so only the appearance leads on to the wait.
		if (rocketView.phase == RocketView.Phase.APPEARANCE) {
			rocketView.startWait();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
