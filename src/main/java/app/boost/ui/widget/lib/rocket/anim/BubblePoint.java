package app.boost.ui.widget.lib.rocket.anim;

/**
 * One point of a BubblePath. A CUBIC point also keeps the two control points of the curve that
 * ends at it.
 */
public class BubblePoint {
	public static final int MOVE = 0;
	public static final int LINE = 1;
	public static final int CUBIC = 2;

	public float x;
	public float y;
	/**
	 * Used only by CUBIC points; 0 on the others.
	 */
	public float control0X;
	public float control0Y;
	public float control1X;
	public float control1Y;
	/**
	 * One of MOVE, LINE or CUBIC.
	 */
	public int type;

	public BubblePoint(int type, float x, float y) {
		this.type = type;
		this.x = x;
		this.y = y;
	}
}
