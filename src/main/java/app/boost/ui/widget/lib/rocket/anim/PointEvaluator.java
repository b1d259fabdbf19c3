package app.boost.ui.widget.lib.rocket.anim;

import android.animation.TypeEvaluator;

/**
 * Moves between two path points: along the cubic Bezier curve when the end point is CUBIC,
 * otherwise in a straight line.
 */
public class PointEvaluator implements TypeEvaluator<BubblePoint> {

	@Override
	public BubblePoint evaluate(float t, BubblePoint start, BubblePoint end) {
		float x;
		float y;
		if (end.type == BubblePoint.CUBIC) {
			float u = 1 - t;
			// At t 0 this is start and at t 1 it is end. The start point's own control points are
			// not used.
			x = u * u * u * start.x + 3 * u * u * t * end.control0X + 3 * u * t * t * end.control1X
					+ t * t * t * end.x;
			y = u * u * u * start.y + 3 * u * u * t * end.control0Y + 3 * u * t * t * end.control1Y
					+ t * t * t * end.y;
		} else if (end.type == BubblePoint.LINE) {
			// Example: (0,0) to (10,20) at t 0.5 gives (5,10).
			x = start.x + t * (end.x - start.x);
			y = start.y + t * (end.y - start.y);
		} else {
			x = end.x;
			y = end.y;
		}
		return new BubblePoint(BubblePoint.MOVE, x, y);
	}
}
