/*
 * Turns touches on the container into a slide-to-unlock or press-and-hold gesture and reports it
 * to one listener. A press inside the container starts holdRunnable, which shows the ripple view
 * and unlocks after about a second. A drag past the slop instead reports progress against a third
 * of the screen width and, on release, unlocks or cancels. The touch fields carry state between
 * onTouchEvent calls and are reset when a drag ends.
 */
package com.ralletro.lc.ctv;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.ralletro.gg.ls.R;

import app.privacy.ApkInstaller;
import app.privacy.LogUtils;

public class CustomUnLockView extends FrameLayout {
    //自定义view的容器
    public View container;
    public RelativeLayout contentView;

    //拖动状态 0:未拖动  1:拖动中
    public int touchState = 0;

    //记录手指按下的坐标
    public float downX, downY;

    public int touchSlop = 10;

    //手指拖动的距离
    public int distance = 0;

    //解锁的临界值
    public float threshold = 0;

    //标记是否正在拖动
    public boolean dragging;

    public UnlockListener listener;

    /**
     * Press time in milliseconds, set on each down inside the container and read by holdRunnable.
     */
    public long downTime = 0;
    public Handler handler = new Handler();
    /**
     * Runs right after the press and re-posts itself every 500 ms while under 1000 ms have passed,
     * so checks run near 0, 500 and 1000 ms; the last check calls onUnlock and stops. Only up or
     * cancel removes it, so it also keeps counting during a drag.
     */
    public Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            LogUtils.info("TouchToUnLockView", "Runnable");
            spreadView.setVisibility(VISIBLE);
            if ((now - downTime) < 1000) {
                handler.postDelayed(this, 500);
            } else {
                if (listener != null) listener.onUnlock();
            }
        }
    };
    public FingerView spreadView;

    public CustomUnLockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Counts only rightward movement, since an end at or left of the start gives 0. Callers pass 0
     * for both y values, so a move from x 100 to x 460 gives 360.
     */
    public final int calcDistance(float startX, float startY, float endX, float endY) {
        if (startX >= endX) return 0;
        float distanceX = endX - startX;
        float distanceY = endY - startY;
        return (int) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    }

    public final void initView() {
        setWillNotDraw(false);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.custom_unlock_view, this);
        container = root.findViewById(R.id.fram_UnLockContainer);
        contentView = root.findViewById(R.id.mRlContentView);
        // On a 1080-pixel-wide screen this is 360, the drag distance that must be exceeded to
        // unlock.
        threshold = ApkInstaller.getScreenWidth(getContext()) * 1.0f / 3;
        spreadView = root.findViewById(R.id.spreadView);
        spreadView.setVisibility(GONE);
        ShimmerFrameLayout shimmerFrameLayout = root.findViewById(R.id.shimmer_view_container);
        shimmerFrameLayout.startShimmer();
    }

    /**
     * Centres contentView horizontally in this view, then shifts it by offset pixels. Both views
     * must already be laid out so their widths are known.
     */
    public void setOffset(int offset) {
        int left = (getWidth() - contentView.getWidth()) / 2;
        contentView.setX(left + offset);
    }

    public void setListener(UnlockListener listener) {
        this.listener = listener;
    }

    public final boolean isInsideContainer(float x, float y) {
        return x >= container.getX() &&
                x <= container.getX() + container.getWidth() &&
                y >= container.getY() &&
                y <= container.getY() + container.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = x;
                downY = y;
                this.touchState = 0;
                // Only a press inside the container is consumed. Elsewhere the event falls through
                // to default handling and no timer starts.
                if (isInsideContainer(x, y)) {
                    if (listener != null) listener.onStart();
                    downTime = System.currentTimeMillis();
                    handler.post(holdRunnable);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that began outside the container goes to default handling unless it is
                // already a drag.
                if (!dragging && !isInsideContainer(downX, downY)) {
                    return super.onTouchEvent(event);
                }
                int deltaX = (int) (x - downX);
                int deltaY = (int) (y - downY);
                // 在容器内按下以后，移动超过touchSlop就算正式滑动
                boolean touchSlopReached = Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop;
                //如果手指按下后移动的距离大于滑动阀值，则开始拖动
                if (this.touchState == 0 && touchSlopReached) {
                    touchState = 1;
                    dragging = true;
                }
                if (this.touchState == 1) {
                    //手指拖动时，实时获取拖动距离，并刷新view
                    distance = calcDistance(downX, 0, x, 0);
                    invalidate();
                    if (listener != null) {
                        // With a threshold of 360, a distance of 180 reports 0.5, and anything
                        // beyond 360 is capped at 1.
                        float progress = (distance * 1.0f / threshold);
                        listener.onProgress(progress > 1 ? 1 : progress);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Stopping the timer here keeps a hold that ended early from firing onUnlock
                // later.
                handler.removeCallbacks(holdRunnable);
                spreadView.setVisibility(GONE);
                //如果本次为拖动结束
                if (this.touchState == 1) {
                    if (listener != null) {
                        // The comparison is strict, so in the 360 example exactly 360 still
                        // cancels.
                        if (distance > threshold) {
                            listener.onUnlock();
                        } else {
                            listener.onCancel();
                        }
                    }
                    //手指抬起时将距离、记录的坐标等复位，本次点击事件处理完毕
                    this.touchState = 0;
                    downX = 0;
                    downY = 0;
                    distance = 0;
                    invalidate();
                    return true;
                } else if (this.touchState == 0) {
                    // A tap or hold that never became a drag reports onCancel, even if the hold
                    // timer already reported onUnlock.
                    if (listener != null) listener.onCancel();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface UnlockListener {
        void onStart();

        void onProgress(float progress);

        void onUnlock();

        void onCancel();
    }
}
