/*
 * Draws a rocket launch scene on a custom View: a rocket bitmap that rises, hovers and flies off,
 * with cloud, jet, fire, bubbles, a glow ring, a pulsing header and falling light-line particles.
 * Three Animation subclasses write their interpolated time into shared progress fields
 * (riseProgress, cloudProgress, bubbleProgress) and invalidate, and onDraw reads those fields
 * together with the show flags and phase to decide what to paint. The constructor loads the
 * bitmaps, and the first onSizeChanged records the size and builds the destination rects that
 * every draw method needs. Callers drive the scene with startAppear, startWait, startFinish and
 * startExit in that order; releaseBitmaps sets recycled so onDraw paints nothing, and loadBitmaps
 * can load everything again.
 */
package com.dalvevan.boostt.ex.boost.widgets.view;

import app.boost.ui.widget.lib.rocket.anim.BubbleAnimatorListener;
import app.boost.ui.widget.lib.rocket.anim.BubbleAnimationListener;
import app.boost.ui.widget.lib.rocket.anim.BubblePath;
import app.boost.ui.widget.lib.rocket.anim.BubblePoint;
import app.boost.ui.widget.lib.rocket.anim.CloudAnimationListener;
import app.boost.ui.widget.lib.rocket.anim.ExitAnimationListener;
import app.boost.ui.widget.lib.rocket.anim.PointEvaluator;
import app.boost.ui.widget.lib.rocket.anim.WaitAnimationListener;
import app.boost.ui.widget.lib.util.screen.dimen.DpUtils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.ralletro.gg.ls.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RocketView extends View {
	/**
	 * Picks which rocket draw method onDraw calls (drawAppear, drawWaitRocket or drawExit);
	 * drawJet and drawCloud also return early in WAIT.
	 */
	public enum Phase {
		APPEARANCE, WAIT, EXIT
	};

	public Phase phase = Phase.APPEARANCE;

	/**
	 * sized is set only by the first onSizeChanged and gates both drawing and layoutRects;
	 * recycled is set by releaseBitmaps and cleared by loadBitmaps.
	 */
	public boolean sized = false;
	public boolean recycled = false;

	/**
	 *小火箭上天的动画时间
	 */
	public long appearDuration = 1000;

	/**
	 *小火箭等待动画时间
	 */
	public long waitDuration = 3000;

	/**
	 *小火箭退出的动画时间
	 */
	public long exitDuration = 600;


	/**
	 * 小火箭上升的动画
	 */
	public FlyAnimation riseAnimation;

	/**
	 * 等待
	 */
	public FlyAnimation waitAnimation;

	/**
	 * 退出屏幕
	 */
	public FlyAnimation exitAnimation;

	/**
	 * Its progress also drives the jet's position and fade in drawJet, not only the cloud.
	 */
	public CloudAnimation cloudAnimation;
	/**
	 * 小火箭的位移范围在0 -- 1之间
	 */
	public float riseProgress = 0f;

	/**
	 * 进场的位移范围在0 -- 1之间
	 */
	public float cloudProgress = 0f;

	/**
	 * 进场的气泡动画
	 */
	public BubbleAnimation bubbleAnimation;

	/**
	 * 动画监听
	 */
	public Animation.AnimationListener animationListener;

	/**
	 *气泡动画
	 */
	public float bubbleProgress = 0f;

	/**
	 * Scratch objects shared by the three rocket draw methods; each of them resets matrix after
	 * drawing so no translation leaks into the next frame.
	 */
	public Camera camera;
	public Matrix matrix;
	public Paint basePaint;
	public Paint rocketPaint;
	public Paint jetPaint;
	public Paint firePaint;

	//cloud抖动的范围值
	public Bitmap cloudBitmap;
	/**
	 * Source rects cover the whole bitmap; the RectF destinations come from layoutRects and have
	 * their top and bottom rewritten each frame.
	 */
	public Rect cloudSrcRect;
	public RectF cloudRect;

	// 火焰
	public Bitmap fireBitmap;
	public Rect fireSrcRect;
	public RectF fireRect;

	public Bitmap spareBitmap;

	// 尾粒子
	public Bitmap jetBitmap;
	public Rect jetSrcRect;
	public RectF jetRect;
	public Paint headerPaint;

	//尾部连接的外部photo
	public Bitmap headerOuterBitmap;
	public RectF headerOuterRect;
	public Rect headerOuterSrcRect;

	//尾部连接的内部photo
	public Bitmap headerInnerBitmap;
	public RectF headerInnerRect;
	public Rect headerInnerSrcRect;

	// 光线
	public Bitmap lightLineBitmap;
	public Paint lightPaint;

	// rocket图片
	public Bitmap rocketBitmap;
	/**
	 * Layer switches read by onDraw; drawJet turns showFire on once the jet starts fading, and
	 * drawGlow turns showGlow off when its ring reaches full size.
	 */
	public boolean showJet = false;
	public boolean showFire = false;
	public boolean showHeader = false;
	public boolean boosted = false;
	public boolean showBubbles = false;
	public boolean showGlow = false;
	public boolean flicker = true;
	/**
	 * savedTop is the jet top recorded while cloudProgress is at most 0.6, from which later frames
	 * slide the jet down; startY is the hover offset set by layoutRects.
	 */
	public float savedTop;
	public float startY; // 绘制的起始位置
	/**
	 * y of the rocket's base, rewritten by whichever rocket draw method runs; the rocket is drawn
	 * last in onDraw, so glow, header, fire and jet use the value from the previous frame.
	 */
	public float fireTop;

	/**
	 * 整个view的宽度
	 */
	public int width;
	/**
	 * 整个view的高度
	 */
	public int height;

	/**
	 * rocket结束的动画
	 */
	public Paint bubblePaint;
	public Paint glowPaint;

	/**
	 * 圆轨迹的坐标
	 */
	public BubblePath[] bubblePaths = new BubblePath[5];
	/**
	 * 内部的小圆圈
	 */
	public BubblePoint[] bubbles = new BubblePoint[5];

	/**
	 * One entry per bubble, matching the five paths; a delay fraction both shortens that bubble's
	 * animator and makes it start shrinking earlier in drawBubbles.
	 */
	public int[] bubbleRadii = {15, 25, 30, 20, 15};
	public float[] bubbleDelays = {0.2f, 0.0f, 0.1f, 0.2f, 0.0f};

	/****Animation光线时候的线-随机的/wait****/
	public int glowRadius = 40;

	/**
	 * Both are overwritten from the view width in initGlow; glowStep is the pixels added to the
	 * radius per drawn frame.
	 */
	public float glowMaxRadius = 0f;
	public int glowStep = 7;

	/**
	 * 内外圈是否暂停下的标志位
	 */
	public boolean paused = false;

	/**
	 * rocket的高度
	 */
	public int rocketHeight;

	/**
	 * rocket的宽度
	 */
	public int rocketWidth;

	/**
	 * 背景
	 */
	public int backgroundColor = 0;

	public ColorListener colorListener;

	public Random random = new Random();

	/**
	 * Current and target alpha for the inner and outer header; each frame moves the current value
	 * alphaStep toward its target, and a new random target is chosen once it is reached.
	 */
	public int innerAlpha = 255;
	public int innerAlphaTarget = 255;
	public int outerAlpha = 255;
	public int outerAlphaTarget = 255;
	public int alphaStep = 5;

	/**
	 * 星星的内部类
	 */
	public class Particle {

		public float positionX;
		public float positionY;
		public int alpha;
		public int speed;
	}

	/**
	 * Created lazily with ten entries on the first drawParticles call.
	 */
	public List<Particle> particles = null;

	/**
	 * Lazy, and reads width, so it must run after the view is sized. With width 1080,
	 * glowMaxRadius is 490.9 and glowRadius starts at 72.
	 */
	public final void initGlow() {
		if (glowPaint == null) {
			glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			glowPaint.setDither(true);
			glowPaint.setColor(Color.WHITE);
			glowMaxRadius = width / 2.2f;
			glowRadius = width / 15;

		}
	}

	/**
	 * Built once, guarded by the first slot. Every path starts just right of the centre near the
	 * bottom with random jitter; width 1080 and height 1920 give middleX 540 and bottomY 1890, so
	 * path 0 runs from x 545..564, y 1895..1904 to (-30, 1506), past the left edge.
	 */
	public final void initBubbles() {
		if (bubblePaths[0] == null) {
			bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			bubblePaint.setDither(true);
			bubblePaint.setColor(Color.WHITE);

			int middleX = width / 2;
			int bottomY = height - bubbleRadii[0] * 2;

			bubblePaths[0] = new BubblePath();
			bubblePaths[0].moveTo(middleX + 5 + random.nextInt(20), bottomY + 5 + random.nextInt(10));
			bubblePaths[0].lineTo(0 - bubbleRadii[0] * 2, bottomY - height / 5);

			bubblePaths[1] = new BubblePath();
			bubblePaths[1].moveTo(middleX + 5 + random.nextInt(20), bottomY + 5 + random.nextInt(10));
			bubblePaths[1].lineTo(middleX - (width / 2) / 12, bottomY - height / 12);
			bubblePaths[1].cubicTo(middleX - (width / 2) / 5, bottomY - height / 10, middleX - (width / 2) / 4 * 2, bottomY -
					height / 8, middleX - (width / 2) / 5 * 2, bottomY - height / 5);

			bubblePaths[2] = new BubblePath();
			bubblePaths[2].moveTo(middleX + 5 + random.nextInt(20), bottomY + 5 + random.nextInt(10));
			bubblePaths[2].lineTo(middleX - (width / 2) / 10, bottomY - height / 12);
			bubblePaths[2].cubicTo(middleX - (width / 2) / 5, bottomY - height / 7, middleX - (width / 2) / 5 * 4, bottomY -
					height / 3, middleX - (width / 2) / 5 * 3, bottomY - height / 2.5f);

			bubblePaths[3] = new BubblePath();
			bubblePaths[3].moveTo(middleX + 5 + random.nextInt(20), bottomY + 5 + random.nextInt(10));
			bubblePaths[3].lineTo(middleX + (width / 2) / 5, bottomY - height / 10);
			bubblePaths[3].cubicTo(middleX + (width / 2) / 5 * 3, bottomY - height / 9, middleX + width / 2, bottomY -
					height / 7, middleX + (width / 2) / 3 * 2, bottomY - height / 5);

			bubblePaths[4] = new BubblePath();
			bubblePaths[4].moveTo(middleX + 5 + random.nextInt(20), bottomY + 5 + random.nextInt(10));
			bubblePaths[4].cubicTo(middleX + (width / 2) / 2, bottomY - height / 8, middleX + (width / 2) / 5 * 4, bottomY -
					height / 5, middleX + (width / 2) / 5 * 4, bottomY - height / 2);
		}
	}

	/**
	 * First-time particles sit up to one view height above the top so they arrive staggered;
	 * resetParticle without null puts a reused one just above the top instead.
	 */
	public final Particle newParticle() {
		return resetParticle(null);
	}

	public final Particle resetParticle(Particle p) {
		if (p == null) {
			p = new Particle();
			// random.nextInt(height) needs height above zero, so particles can only be made after
			// sizing.
			p.positionY = (-lightLineBitmap.getHeight() - random.nextInt(height));
		} else {
			p.positionY = (-lightLineBitmap.getHeight());
		}
		p.positionX = (random.nextInt(width));
		// Alpha falls in 55..254.
		p.alpha = (random.nextInt(200) + 55);
		// Speed is pixels per drawn frame in [height/30, 2*height/30); a height under 30 makes
		// nextInt(0) throw IllegalArgumentException.
		p.speed = (random.nextInt(height / 30) + height / 30);
		return p;
	}

	/**
	 * 加载资源，并初始化相关属性
	 */
	public final void loadBitmaps() {
		// All bitmaps are decoded at full size from resources; their pixel sizes set the layout in
		// layoutRects and the rocket motion.
		rocketBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boost_tag_new_result_rocketx);

		cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
				.boost_tag_new_result_icon_rocket_cloud);
		fireBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
				.boost_tag_new_result_icon_rocket_fire);
		jetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boost_tag_new_result_icon_rocket_jet);
		headerOuterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
				.boost_tag_new_result_icon_rocket_header_outside);

		headerInnerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
				.boost_tag_new_result_icon_rocket_header_inside);
		lightLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
				.boost_tag_new_result_rocket_light_line);
		//光线的图片

		riseAnimation = new FlyAnimation();
		waitAnimation = new FlyAnimation();
		exitAnimation = new FlyAnimation();
		cloudAnimation = new CloudAnimation();
		bubbleAnimation = new BubbleAnimation();

		matrix = new Matrix();
		camera = new Camera();
		camera.save();

		// Rocket size comes from the bitmap and feeds startY, fireTop, the header positions and
		// the glow centre.
		rocketHeight = rocketBitmap.getHeight();
		rocketWidth = rocketBitmap.getWidth();

		basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		basePaint.setDither(true);

		// Each layer gets its own copy of the anti-aliased, dithered paint so setting one layer's
		// alpha does not change another's.
		firePaint = new Paint(basePaint);
		rocketPaint = new Paint(basePaint);
		jetPaint = new Paint(basePaint);
		headerPaint = new Paint(basePaint);
		lightPaint = new Paint(basePaint);

		cloudSrcRect = new Rect(0, 0, cloudBitmap.getWidth(), cloudBitmap.getHeight());// cloud
		fireSrcRect = new Rect(0, 0, fireBitmap.getWidth(), fireBitmap.getHeight());// 火焰
		jetSrcRect = new Rect(0, 0, jetBitmap.getWidth(), jetBitmap.getHeight());// jet
		headerOuterSrcRect = new Rect(0, 0, headerOuterBitmap.getWidth(),
				headerOuterBitmap.getHeight());// header
		headerInnerSrcRect = new Rect(0, 0, headerInnerBitmap.getWidth(),
				headerInnerBitmap.getHeight());// headerInner

		// A view that already has its size lays out rects for the new bitmaps here; otherwise the
		// first onSizeChanged does.
		recycled = false;
		if (sized) {
			layoutRects();
		}
	}

	/**
	 * 设置图片显示的大小。width height
	 *
	 * @param width
	 * @param height
	 */
	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);

		// Only the first size is used. Later size changes leave width, height and the rects
		// untouched.
		if (!sized) {
			sized = true;
			this.width = width;
			this.height = height;
			layoutRects();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Zero means no fill; setBackground sets this.
		if (backgroundColor != 0) {
			canvas.drawColor(backgroundColor);
		}

		if (!recycled && sized) {
			if (!paused) {
				// Paint order is particles, glow, header, fire, jet and cloud, bubbles, then the
				// rocket on top.
				if (boosted) {
					drawParticles(canvas);
				}

				if (showGlow) {
					drawGlow(canvas);
				}
				if (showHeader) {
					drawHeader(canvas);
				}

				if (showFire) {
					drawFire(canvas);
				}

				// Jet and cloud share one switch.
				if (showJet) {
					drawJet(canvas);
					drawCloud(canvas);
				}

				if (showBubbles) {
					drawBubbles(canvas);
				}

				if (phase == Phase.APPEARANCE) {
					drawAppear(canvas);
				} else if (phase == Phase.WAIT) {
					drawWaitRocket(canvas);
				} else if (phase == Phase.EXIT) {
					drawExit(canvas);
				}
			}
		}
	}

	public void startAppear() {

		// Ends any running animation so the set below starts from a clean state.
		clearAnimation();

		phase = Phase.APPEARANCE;

		riseAnimation.setDuration(appearDuration);
		riseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		// The cloud and the bubbles: with appearDuration 1000, the cloud runs 1200 ms
		// after a 200 ms offset and the bubbles run 1400 ms after 400 ms.
		setupCloudAnimation(appearDuration + 200, (int) appearDuration / 4 - 50);
		setupBubbleAnimation(appearDuration + 400, (int) appearDuration / 2 - 100);

		// The three animations run together in one set, so riseProgress, cloudProgress and
		// bubbleProgress all change during the same frames.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(riseAnimation);
		animationSet.addAnimation(cloudAnimation);
		animationSet.addAnimation(bubbleAnimation);

		if (animationListener != null) {
			// The caller's listener is attached only to the appearance set.
			animationSet.setAnimationListener(animationListener);
		}
		startAnimation(animationSet);
	}

	public void startWait() {
		// No clearAnimation here; startAnimation replaces the running animation. drawWaitRocket
		// ignores riseProgress, so this animation mainly keeps frames coming and its listener
		// running.
		phase = Phase.WAIT;
		waitAnimation.setDuration(waitDuration);
		// -1 is Animation.INFINITE, so it repeats until another animation is started or cleared.
		waitAnimation.setRepeatCount(-1);
		waitAnimation.setAnimationListener(new WaitAnimationListener(this));
		startAnimation(waitAnimation);
	}

	/**
	 * Only flips flags: particles and the pulsing header appear, and the glow stops, on the next
	 * frame something else invalidates.
	 */
	public void startFinish() {
		showHeader = true;
		boosted = true;

		showGlow = false;
	}

	/**
	 * The exit set restarts riseProgress from 0, which drawExit maps to moving the rocket from its
	 * hover height off the top.
	 */
	public void startExit() {
		showGlow = false;
		clearAnimation();
		phase = Phase.EXIT;

		exitAnimation.setDuration(exitDuration);
		exitAnimation.setInterpolator(new AccelerateInterpolator());
		// Cloud and bubbles run for exactly the exit length with no offset.
		setupCloudAnimation(exitDuration, 0);
		setupBubbleAnimation(exitDuration, 0);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(exitAnimation);
		animationSet.addAnimation(cloudAnimation);
		animationSet.addAnimation(bubbleAnimation);

		animationSet.setAnimationListener(new ExitAnimationListener(this));
		startAnimation(animationSet);
	}

	public final void layoutRects() {

		// Hover offset, so the rocket sits a little below centre. Height 1920 and a 400 px rocket
		// give (2304 - 400) / 2 = 952.
		startY = (height * 1.2F - rocketHeight) / 2;
		// Starts the rocket's base one fire height below the view's bottom until a draw method
		// moves it.
		fireTop = height + fireBitmap.getHeight();

		// Horizontally centred on the view; the 50 dp top is replaced every frame by drawCloud,
		// while the bottom stays fixed so the bitmap stretches as the top moves.
		cloudRect = new RectF(
				(width - cloudBitmap.getWidth()) / 2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50, getResources().getDisplayMetrics()), width + (cloudBitmap.getWidth() - width) / 2,
				height + (cloudBitmap.getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						50, getResources().getDisplayMetrics())));
		fireRect = new RectF((width - fireBitmap.getWidth()) / 2, height - fireBitmap.getHeight(), (width + fireBitmap
				.getWidth()) / 2F, height);
		jetRect = new RectF((width - jetBitmap.getWidth()) / 2, height - jetBitmap.getHeight(), (width + jetBitmap
				.getWidth()) / 2F, height);
		headerOuterRect = new RectF((width - headerOuterBitmap.getWidth()) / 2, height - headerOuterBitmap
				.getHeight(), (width + headerOuterBitmap.getWidth()) / 2F, height);
		headerInnerRect = new RectF((width - headerInnerBitmap.getWidth()) / 2, height - headerInnerBitmap
				.getHeight(), (width + headerInnerBitmap.getWidth()) / 2F, height);
	}

	/**
	 * cloud抖动的动画
	 *
	 * @param duration
	 * @param startOffset
	 */
	public void setupCloudAnimation(long duration, int startOffset) {
		// Each call replaces the listener with a new one bound to this view.
		cloudAnimation.setDuration(duration);
		cloudAnimation.setStartOffset(startOffset);
		cloudAnimation.setInterpolator(new AccelerateInterpolator());
		cloudAnimation.setAnimationListener(new CloudAnimationListener(this));
	}

	/**
	 * 气泡的轨迹
	 *
	 * @param duration
	 * @param startOffset
	 */
	public final void setupBubbleAnimation(long duration, int startOffset) {
		bubbleAnimation.setDuration(duration);
		bubbleAnimation.setStartOffset(startOffset);
		bubbleAnimation.setInterpolator(new DecelerateInterpolator());
		// The listener receives the same duration and offset used for this animation.
		bubbleAnimation.setAnimationListener(new BubbleAnimationListener(this, duration, startOffset));
	}

	/**
	 * Paths are built once; each of the five bubbles then gets its own ObjectAnimator whose
	 * property name bubblePoint0..4 resolves to setBubblePoint0..4.
	 */
	public final void animateBubbles(long duration, long startDelay) {
		/**
		 * 先实例化初始化的气泡
		 */
		initBubbles();
		if (bubblePaths != null) {
			for (int k = 0; k < 5; k++) {
				animateBubble(this, "bubblePoint" + k, bubblePaths[k], duration, startDelay, k);
			}
		}
	}

	public final void drawGlow(Canvas canvas) {
		initGlow();
		// Alpha shrinks as the ring grows. With width 1080, radius 72 gives (1 - 72/490.9) / 3 *
		// 255 = 72, and it nears 0 close to max radius.
		glowPaint.setAlpha((int) ((1f - glowRadius / glowMaxRadius) / 3f * 255f));
		// Centred on the header horizontally and half a rocket height above the rocket's base.
		canvas.drawCircle(headerInnerRect.centerX(), fireTop - rocketHeight * 0.5f, glowRadius, glowPaint);
		// Grows a fixed 7 px per drawn frame, so with width 1080 the ring reaches its max after 60
		// frames.
		glowRadius = glowRadius + glowStep;
		// One pulse only: the radius resets and showGlow turns off until something sets it again.
		if (glowRadius >= glowMaxRadius) {
			glowRadius = width / 15;
			showGlow = false;
		}
	}

	public final void animateBubble(View view, String propertyName, BubblePath bubblePath, long duration, long delay, int i)
	{
		// Animates through the path's points with PointEvaluator, calling the matching
		// setBubblePoint setter on this view for each value.
		ObjectAnimator bubbleAnimator = ObjectAnimator.ofObject(this, propertyName, new PointEvaluator(),
				bubblePath.getPoints().toArray());
		bubbleAnimator.setInterpolator(new DecelerateInterpolator());
		// A delayed bubble runs shorter: duration 1400 with delay 0.2 gives 1400 - 280 = 1120 ms.
		final long bubbleDuration = duration - (int) (duration * bubbleDelays[i]);
		bubbleAnimator.setDuration(bubbleDuration);
		bubbleAnimator.setStartDelay(delay);
		bubbleAnimator.addListener(new BubbleAnimatorListener(this));

		bubbleAnimator.start();
	}

	public final void drawBubbles(Canvas canvas) {

		if (bubblePaint != null) {
			// Fades from 255 at progress 0 to 63 at progress 1.
			bubblePaint.setAlpha((int) ((1 - bubbleProgress / 4 * 3) * 255));
		}
		canvas.save();

		for (int i = 0; i < bubbles.length; i++) {
			if (bubbles[i] != null) {
				// Full size until progress plus delay passes 0.6, then shrinks linearly to zero at
				// 1.0. Delay 0.2 at progress 0.5 gives (1 - 0.7) * 2.5 = 0.75, so a radius of 15
				// becomes 11.25.
				float scale = bubbleProgress + bubbleDelays[i] > 0.6f ? (1.0f - (bubbleProgress + bubbleDelays[i])) *
						2.5f : 1.0f;
				canvas.drawCircle(bubbles[i].x, bubbles[i].y, bubbleRadii[i] * scale, bubblePaint);
			}
		}
		canvas.restore();
	}

	public final void drawParticles(Canvas c) {
		if (particles == null) {
			particles = new ArrayList<Particle>();
			for (int i = 0; i < 10; i++) {
				particles.add(newParticle());
			}
		}
		if (lightLineBitmap == null || lightLineBitmap.isRecycled()) {
			return;
		}
		// Movement is per drawn frame, not per unit of time, so the fall speed follows the frame
		// rate.
		for (int i = 0; i < particles.size(); ++i) {
			Particle p = particles.get(i);
			c.save();
			lightPaint.setAlpha(p.alpha);//光线的透明度
			c.drawBitmap(lightLineBitmap, p.positionX, p.positionY, lightPaint);
			c.restore();
			p.positionY += p.speed;
			// Once a particle passes the bottom it is reused from just above the top.
			if (p.positionY > height) {
				resetParticle(p);
			}
		}

	}

	// 初始化的上升动画场景
	public final void drawAppear(Canvas canvas) {
		if (rocketBitmap == null || rocketBitmap.isRecycled()) {
			return;
		}

		camera.save();
		// Maps progress 0 to a position one rocket plus one fire height below the view, and 1 to
		// startY. startY 952, rocket 400 and fire 200 give -600 at 0, 176 at 0.5 and 952 at 1.
		float translateY = (startY + rocketHeight + fireBitmap.getHeight()) * riseProgress - rocketHeight - fireBitmap
				.getHeight();

		camera.translate(0.0f, translateY, 0.0f);
		// A positive camera Y lifts the bitmap, so the base moves up by the same amount: 2520 at
		// progress 0 and 968 at 1 in the example above.
		fireTop = height - translateY;

		camera.getMatrix(matrix);
		camera.restore();

		// Centres the camera transform on the bitmap's middle.
		matrix.preTranslate((-rocketWidth * 1.0F) / 2.0F, (-rocketHeight * 1.0F) / 2.0F);
		matrix.postTranslate((rocketWidth * 1.0F) / 2.0F, (rocketHeight * 1.0F) / 2.0F);

		// Centres the rocket horizontally and places the untransformed bitmap's bottom on the
		// view's bottom; the camera translation then raises it.
		float f = (width - (rocketWidth * 1.0F)) / 2.0F;
		float f1 = height - (rocketHeight * 2.0F) / 2.0F;
		canvas.translate(f, f1);
		canvas.drawBitmap(rocketBitmap, matrix, rocketPaint);
		// Undoes the canvas translation instead of using save and restore, so later drawing is
		// unshifted.
		canvas.translate(-f, -f1);
		matrix.reset();
	}

	/****云彩的抖动过程的****/
	public final void drawCloud(Canvas canvas) {
		// The cloud shows only while rising and while exiting.
		if (phase == Phase.WAIT) {//等待的时候不用first一开始的等待段过程-darwcloud
			return;
		}

		if (cloudBitmap == null || cloudBitmap.isRecycled()) {
			return;
		}

		float translateCloudY;
		float scaleY = cloudProgress;
		// Stretches the cloud to the view width and widens it further as progress grows.
		float cloudScaleX = (float) width / cloudBitmap.getWidth() + scaleY;
		float centerPointX = cloudRect.centerX();
		// Rises to one full bitmap height at progress 0.5, then sinks back to 0 at 1. A 300 px
		// cloud is 150 px up at both 0.25 and 0.75.
		if (scaleY <= 0.5f) {
			translateCloudY = cloudBitmap.getHeight() * (scaleY / 0.5f);//0.5不论是进入还是退出的时候都是有0.5的距离分隔
		} else {
			scaleY = 1.0f - scaleY;
			translateCloudY = cloudBitmap.getHeight() * (scaleY / 0.5f);
		}

		// Fully opaque at 0.5, and 127 at either end. basePaint is used only for the cloud, since
		// the other paints are copies.
		basePaint.setAlpha((int) ((scaleY + 0.5f) * 255));
		cloudRect.top = height - translateCloudY;
		canvas.save();
		canvas.scale(cloudScaleX, 1, centerPointX, 0);
		canvas.drawBitmap(cloudBitmap, cloudSrcRect, cloudRect, basePaint);
		canvas.restore();
	}

	/****小火箭等待的状态****/
	public final void drawWaitRocket(Canvas canvas) {
		if (rocketBitmap == null || rocketBitmap.isRecycled()) {
			return;
		}

		camera.save();
		// Fixed hover height, the same spot drawAppear reaches at progress 1.
		camera.translate(0, startY, 0);
		fireTop = height - startY;
		camera.getMatrix(matrix);
		camera.restore();

		matrix.preTranslate((-rocketWidth * 1.0F) / 2.0F, (-rocketHeight * 1.0F) / 2.0F);
		matrix.postTranslate((rocketWidth * 1.0F) / 2.0F, (rocketHeight * 1.0F) / 2.0F);

		float f = (width - rocketWidth * 1f) / 2F;
		float f1 = height - ((rocketHeight * 2F) / 2F);

		canvas.translate(f, f1);
		canvas.drawBitmap(rocketBitmap, matrix, rocketPaint);
		canvas.translate(-f, -f1);

		matrix.reset();
	}

	/****小火箭退出的过程****/
	public final void drawExit(Canvas canvas) {
		if (rocketBitmap == null || rocketBitmap.isRecycled()) {
			return;
		}

		camera.save();
		// Progress 1 adds startY plus rocket and fire heights, so with the earlier numbers the
		// base ends at 1920 - 2504 = -584, above the top.
		float translateY = (startY + rocketHeight + fireBitmap.getHeight()) * riseProgress;
		camera.translate(0.0f, startY + translateY, 0.0f);
		fireTop = height - (translateY + startY);
		camera.getMatrix(matrix);
		camera.restore();

		matrix.preTranslate((-rocketWidth * 1.0F) / 2.0F, (-rocketHeight * 1.0F) / 2.0F);
		matrix.postTranslate((rocketWidth * 1.0F) / 2.0F, (rocketHeight * 1.0F) / 2.0F);

		float f = (width - rocketWidth * 1f) / 2F;
		float f1 = height - ((rocketHeight * 2F) / 2F);

		canvas.translate(f, f1);
		canvas.drawBitmap(rocketBitmap, matrix, rocketPaint);
		canvas.translate(-f, -f1);

		matrix.reset();
	}

	/**
	 * 释放bitmap
	 */
	public void releaseBitmaps() {
		// Set first so onDraw stops drawing before any bitmap is recycled; the fields keep their
		// references, which the draw methods check with isRecycled.
		recycled = true;
		clearAnimation();

		if (rocketBitmap != null) {
			rocketBitmap.recycle();
		}

		if (cloudBitmap != null) {
			cloudBitmap.recycle();
		}

		if (fireBitmap != null) {
			fireBitmap.recycle();
		}

		if (spareBitmap != null) {
			if (!spareBitmap.isRecycled()) {
				spareBitmap.recycle();
			}
		}

		if (jetBitmap != null) {
			if (!jetBitmap.isRecycled()) {
				jetBitmap.recycle();
			}
		}

		if (headerInnerBitmap != null) {
			if (!headerInnerBitmap.isRecycled()) {
				headerInnerBitmap.recycle();
			}
		}

		if (headerOuterBitmap != null) {
			if (!headerOuterBitmap.isRecycled()) {
				headerOuterBitmap.recycle();
			}
		}

		if (lightLineBitmap != null) {
			if (!lightLineBitmap.isRecycled()) {
				lightLineBitmap.recycle();
			}
		}
	}

	public final void drawHeader(Canvas canvas) {
		// The alphas advance on every drawn frame, which gives the header its random pulsing.
		updateInnerAlpha();
		updateOuterAlpha();

		// 内
		if (headerInnerBitmap != null && !headerInnerBitmap.isRecycled()) {
			// The inner image sits one rocket height above the base, raised by 8% of its own
			// height; the outer image is raised by 15%.
			headerInnerRect.top = fireTop - rocketHeight - headerInnerBitmap.getHeight() * 0.08f;
			headerInnerRect.bottom = headerInnerRect.top + headerInnerBitmap.getHeight();
			headerInnerSrcRect.bottom = headerInnerBitmap.getHeight();
			headerPaint.setAlpha(innerAlpha);

			canvas.save();
			float scale = 1.0F - innerAlpha / 255;
			canvas.scale(scale, scale, headerInnerRect.centerX(), headerInnerRect.top);
			canvas.drawBitmap(headerInnerBitmap, headerInnerSrcRect, headerInnerRect, headerPaint);
			canvas.restore();
		}

		// 外
		if (headerOuterBitmap != null && !headerOuterBitmap.isRecycled()) {
			headerOuterRect.top = fireTop - rocketHeight - headerOuterBitmap.getHeight() * 0.15f;
			headerOuterRect.bottom = headerOuterRect.top + headerOuterBitmap.getHeight();
			headerOuterSrcRect.bottom = headerOuterBitmap.getHeight();
			headerPaint.setAlpha(outerAlpha);

			canvas.save();
			float scale = 1 - outerAlpha / 255;
			canvas.scale(scale, scale, headerOuterRect.centerX(), headerOuterRect.top);
			canvas.drawBitmap(headerOuterBitmap, headerOuterSrcRect, headerOuterRect, headerPaint);
			canvas.restore();
		}
	}

	public final void updateOuterAlpha() {
		// 刷新
		if (outerAlpha == outerAlphaTarget) {
			random.nextInt(3);
			outerAlphaTarget = random.nextInt(256 - 100);
			outerAlphaTarget = outerAlphaTarget + 100;
		}
		// The step is clamped so the value lands on the target instead of stepping past it.
		if (outerAlpha > outerAlphaTarget) {
			int temp = outerAlpha - alphaStep;
			outerAlpha = temp >= outerAlphaTarget ? temp : outerAlphaTarget;
		} else {
			int temp = outerAlpha + alphaStep;
			outerAlpha = temp <= outerAlphaTarget ? temp : outerAlphaTarget;
		}
	}

	public final void updateInnerAlpha() {
		// 刷新
		if (innerAlpha == innerAlphaTarget) {
			random.nextInt(3);
			innerAlphaTarget = random.nextInt(256 - 100);
			innerAlphaTarget = innerAlphaTarget + 100;
		}
		if (innerAlpha > innerAlphaTarget) {
			int temp = innerAlpha - alphaStep;
			innerAlpha = temp >= innerAlphaTarget ? temp : innerAlphaTarget;
		} else {
			int temp = innerAlpha + alphaStep;
			innerAlpha = temp <= innerAlphaTarget ? temp : innerAlphaTarget;
		}
	}

	public final void drawFire(Canvas canvas) {
		if (fireBitmap == null || fireBitmap.isRecycled()) {
			return;
		}

		// The fire overlaps the rocket's base by 30% of its height.
		fireRect.top = fireTop - fireBitmap.getHeight() * 0.3f;

		// Each frame the bottom is extended by a random 0..7 dp, or 0..14 once boosted, so the
		// flame length flickers.
		if (!boosted) {
			fireRect.bottom = fireRect.top + fireSrcRect.height() + DpUtils.dip2px(getContext(), random.nextInt(8));
		} else {
			fireRect.bottom = fireRect.top + fireSrcRect.height() + DpUtils.dip2px(getContext(), random.nextInt(15));
		}

		canvas.drawBitmap(fireBitmap, fireSrcRect, fireRect, firePaint);

		flicker = !flicker;
	}

	// 尾部喷射的绘制
	public final void drawJet(Canvas canvas) {
		if (phase == Phase.WAIT) {
			return;
		}

		if (jetBitmap == null || jetBitmap.isRecycled()) {
			return;
		}

		int jAlpha = 0xff;
		if (phase == Phase.APPEARANCE) {
			// While the cloud is at most 0.6 the jet stays one fire height above the base and its
			// top is stored in savedTop.
			if (cloudProgress <= 0.6) {
				jetRect.top = fireTop - fireBitmap.getHeight();
				savedTop = jetRect.top;
			} else {
				// Fades over the last 40%: 0.6 gives 1.3 and is clamped to 255, 0.8 gives 204, 1.0
				// gives 76.
				jAlpha = (int) (255 * (((1.0f - cloudProgress) / 0.4f + 0.3f)));
				if (jAlpha > 0xff) {
					jAlpha = 0xff;
				}

				showFire = true;
				// Slides from savedTop down to the view's bottom as progress goes from 0.6 to 1.
				jetRect.top = savedTop + (height - savedTop) * ((cloudProgress - 0.6f) / 0.4f);

			}
		} else if (phase == Phase.EXIT) {
			showFire = true;
			// Fades twice as fast as it moves: 127 at progress 0.4, below 1 from 0.8, where it is
			// clamped.
			jAlpha = (int) (255 * ((1.0f - cloudProgress * 1.25f)));
			jetRect.top = savedTop + (height - savedTop) * (cloudProgress);
		}

		// The lowest alpha used is 1.
		if (jAlpha < 1) {
			jAlpha = 1;
		}
		jetPaint.setAlpha(jAlpha);
		canvas.drawBitmap(jetBitmap, jetSrcRect, jetRect, jetPaint);
	}

	public void pause() {
		// onDraw then paints only the background colour.
		paused = true;
		invalidate();
	}

	/**
	 * An int overload, separate from View's setBackground(Drawable); it notifies colorListener
	 * before redrawing.
	 */
	public void setBackground(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		if (colorListener != null) {
			colorListener.onColorChange(backgroundColor);
		}
		invalidate();
	}

	public void setAnimationListener(Animation.AnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	/**
	 * Setters for the bubble ObjectAnimators, which name the properties "bubblePoint0" to
	 * "bubblePoint4".
	 */
	public void setBubblePoint0(BubblePoint point) {
		setBubblePoint(0, point);
	}

	public void setBubblePoint1(BubblePoint point) {
		setBubblePoint(1, point);
	}

	public void setBubblePoint2(BubblePoint point) {
		setBubblePoint(2, point);
	}

	public void setBubblePoint3(BubblePoint point) {
		setBubblePoint(3, point);
	}

	public void setBubblePoint4(BubblePoint point) {
		setBubblePoint(4, point);
	}

	/**
	 * Called on every animator frame; each call stores the point and triggers a redraw.
	 */
	public final void setBubblePoint(int i, BubblePoint point) {
		bubbles[i] = point;
		invalidate();
	}

	public RocketView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Bitmaps load before any size is known; the rects are built later by onSizeChanged.
		loadBitmaps();
	}

	/**
	 * 上升动画 的过程
	 */
	public class FlyAnimation extends Animation {

		/**
		 * One class serves rise, wait and exit, so all three write the same riseProgress.
		 */
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			riseProgress = interpolatedTime;
			invalidate();
		}
	}

	/**
	 * cloud抖动的动画过程
	 */
	public class CloudAnimation extends Animation {

		/**
		 * cloudProgress also drives the jet fade and slide in drawJet.
		 */
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			cloudProgress = interpolatedTime;
			invalidate();
		}
	}

	public class BubbleAnimation extends Animation {

		/**
		 * Feeds bubble alpha and shrink; the bubble positions themselves come from the
		 * ObjectAnimators.
		 */
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			bubbleProgress = interpolatedTime;
			invalidate();
		}
	}

	/**
	 * Told the new colour whenever setBackground is called.
	 */
	public interface ColorListener {

		public void onColorChange(int colors);
	}
}
