/*
 * Draws a filled centre circle with stroked rings that grow outward and fade, redrawing itself
 * every few milliseconds to animate. radii and alphas are parallel lists, one entry per ring,
 * ordered oldest first. Each onDraw advances every ring, adds a new ring once the newest has
 * spread past maxRadius, and drops the oldest when more than maxWave exist.
 */
package com.ralletro.lc.ctv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralletro.gg.ls.R;

import java.util.ArrayList;
import java.util.List;

public class FingerView extends View {
    public Paint centerPaint;
    public float centerX, centerY;
    public int radius = 40;
    public int spreadDistance = 5;
    public int maxRadius = 20;
    public int interval = 5;
    public int offsetX = 0, offsetY = 0;
    public Paint ringPaint;
    public int lineWidth = 4;
    public int maxWave = 2;
    public List<Integer> radii = new ArrayList<>();
    public List<Integer> alphas = new ArrayList<>();

    public FingerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each frame a ring grows by spreadDistance and loses the same amount of alpha. Alpha is
        // kept at 1 or more, and growth stops once the offset reaches 300.
        for (int i = 0; i < radii.size(); ++i) {
            int alpha = alphas.get(i);
            ringPaint.setAlpha(alpha);
            int r = radii.get(i);
            canvas.drawCircle(centerX, centerY, radius + r, ringPaint);
            if (alpha > 0 && r < 300) {
                alpha -= spreadDistance;
                alphas.set(i, Math.max(alpha, 1));
                radii.set(i, r + spreadDistance);
            }
        }

        // This needs a non-empty list, which the constructor's seed ring and a maxWave of at least
        // 1 keep true. With the defaults, a new ring starts when the newest reaches 25, and the
        // oldest is dropped at 50 with alpha 205.
        if (radii.get(radii.size() - 1) > maxRadius) {
            radii.add(0);
            alphas.add(255);
        }

        // When the count passes maxWave, the oldest ring is dropped.
        if (radii.size() > maxWave) {
            alphas.remove(0);
            radii.remove(0);
        }

        // Drawn after the rings so the centre covers their inner edges.
        canvas.drawCircle(centerX, centerY, radius, centerPaint);
        // Schedules the next frame interval milliseconds later, keeping the animation running.
        postInvalidateDelayed(interval);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses integer halves, so a width of 101 gives a centre x of 50 plus offsetX.
        centerX = w / 2 + offsetX;//设置圆心的x坐标
        centerY = h / 2 + offsetY;//设置圆心的y坐标

    }

    public FingerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each attribute falls back to the field's current value, and recycle must follow the last
        // read.
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyleAttr, 0);
        radius = types.getInt(R.styleable.SpreadView_spread_radius, radius);
        maxRadius = types.getInt(R.styleable.SpreadView_spread_max_radius, maxRadius);
        int centerColor = types.getColor(R.styleable.SpreadView_spread_center_color, ContextCompat.getColor(context, android.R.color.holo_red_dark));
        int spreadColor = types.getColor(R.styleable.SpreadView_spread_spread_color, ContextCompat.getColor(context, android.R.color.holo_red_dark));
        spreadDistance = types.getInt(R.styleable.SpreadView_spread_distance, spreadDistance);
        offsetX = types.getInt(R.styleable.SpreadView_offsetX, offsetX);
        offsetY = types.getInt(R.styleable.SpreadView_offsetY, offsetY);
        lineWidth = types.getInt(R.styleable.SpreadView_lineWidth, lineWidth);
        maxWave = types.getInt(R.styleable.SpreadView_maxWave, maxWave);
        types.recycle();

        //实例化中心园的画笔
        centerPaint = new Paint();
        centerPaint.setColor(centerColor);
        centerPaint.setAntiAlias(true);
        // Seed ring at offset 0 and full opacity, which onDraw's newest-ring check needs.
        alphas.add(255);
        radii.add(0);

        //实例化扩散圆环的画笔
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setAlpha(255);
        ringPaint.setColor(spreadColor);
        ringPaint.setStrokeWidth(lineWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
    }
}
