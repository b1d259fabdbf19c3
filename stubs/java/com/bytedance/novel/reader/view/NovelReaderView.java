// Stand-in for the novel SDK's reader view (not served by any registry): the view of the open book; its pager
// turns taps at a point into touches on the reader.
package com.bytedance.novel.reader.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class NovelReaderView extends FrameLayout {
    private final Pager pager = new Pager();

    public NovelReaderView(Context context) {
        super(context);
    }

    public Pager getPager() {
        return pager;
    }

    public class Pager {
        /** A tap on the reader at the point, in the reader's pixels. */
        public void a(PointF point) {
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0);
            MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y, 0);
            dispatchTouchEvent(down);
            dispatchTouchEvent(up);
            down.recycle();
            up.recycle();
        }
    }
}
