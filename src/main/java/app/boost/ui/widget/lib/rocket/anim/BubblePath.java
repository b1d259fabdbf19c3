package app.boost.ui.widget.lib.rocket.anim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Records a bubble's path as points, so an ObjectAnimator can run through them with
 * PointEvaluator.
 */
public class BubblePath {
	/**
	 * Kept in call order. getPoints returns this list itself, so later changes show in it.
	 */
	public List<BubblePoint> points = new ArrayList<BubblePoint>();

	public void moveTo(float x, float y) {
		points.add(new BubblePoint(BubblePoint.MOVE, x, y));
	}

	public void lineTo(float x, float y) {
		points.add(new BubblePoint(BubblePoint.LINE, x, y));
	}

	/**
	 * The end point carries both controls, because PointEvaluator reads them from the end point.
	 */
	public void cubicTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		BubblePoint point = new BubblePoint(BubblePoint.CUBIC, x, y);
		point.control0X = c0X;
		point.control0Y = c0Y;
		point.control1X = c1X;
		point.control1Y = c1Y;
		points.add(point);
	}

	public Collection<BubblePoint> getPoints() {
		return points;
	}
}
