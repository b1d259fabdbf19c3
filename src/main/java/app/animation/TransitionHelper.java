/*
 * Builds view animations that carry a view between a collapsed and an expanded rectangle.
 * createTransitionAnimation compares the two sizes and uses createScaleAnimation when they differ,
 * or a plain translation when they match; getViewRect supplies rectangles in window coordinates.
 * With isExpand true the view is taken to sit at collapsedRect and the animation ends at
 * expandedRect. With false the view sits at expandedRect and the animation starts at
 * collapsedRect's size and place, then ends at the view's own bounds.
 */
package app.animation;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 过渡动画
 */
public class TransitionHelper {
    public static Rect getViewRect(View view) {
        int[] outLocation = new int[2];
        view.getLocationInWindow(outLocation);
        return new Rect(outLocation[0], outLocation[1], outLocation[0]+view.getWidth(), outLocation[1]+view.getHeight());
    }

    //根据两个矩形区域参数，计算ScaleAnimation的缩放中心点
    public static Animation createScaleAnimation(boolean isExpand, Rect collapsedRect, Rect expandedRect) {
        //扩张时的水平比例和垂直比例
        float targetExpandWRatio = (1.0f * expandedRect.width() / collapsedRect.width());
        float targetExpandHRatio = (1.0f * expandedRect.height() / collapsedRect.height());
        ScaleAnimation scaleAnimation;
        if (isExpand) { //放大
            // The pivot, in view-local pixels, is the point scaling leaves fixed, chosen so the
            // scaled collapsed box lands on the expanded one. For collapsed (100,100,200,200) and
            // expanded (0,0,200,200), the ratio is 2 and pointX = (200-100-200)/(1-2) = 100.
            float pointX = (expandedRect.right - collapsedRect.left - collapsedRect.width()*targetExpandWRatio)/(1f-targetExpandWRatio);
            float pointY = (expandedRect.bottom - collapsedRect.top - collapsedRect.height()*targetExpandHRatio)/(1f-targetExpandHRatio);
            scaleAnimation = new ScaleAnimation(1.0f, targetExpandWRatio, 1.0f, targetExpandHRatio, pointX, pointY);
        } else { //缩小
            // With the same rects, pointX = (100-0)/(1-1/2) = 200, so at the starting scale 0.5
            // local x 0 maps to 100 and shows at window x 100, the collapsed left edge.
            float pointX = (collapsedRect.left - expandedRect.left)/(1f-1f/targetExpandWRatio);
            float pointY = (collapsedRect.top - expandedRect.top)/(1f-1f/targetExpandHRatio);
            scaleAnimation = new ScaleAnimation(1/targetExpandWRatio, 1f, 1/targetExpandHRatio, 1.0f, pointX, pointY);
        }
        return scaleAnimation;
    }

    public static Animation createTransitionAnimation(boolean isExpand, Rect collapsedRect, Rect expandedRect) {
        float targetExpandWRatio = (1.0f * expandedRect.width() / collapsedRect.width());
        float targetExpandHRatio = (1.0f * expandedRect.height() / collapsedRect.height());
        boolean needScaleAnimation = (targetExpandWRatio != 1.0f || targetExpandHRatio != 1.0f);
        Animation animation;
        if (needScaleAnimation) {
            // 放大或缩小
            animation = createScaleAnimation(isExpand, collapsedRect, expandedRect);
        } else {
            // 平移
            if (isExpand) {
                animation = new TranslateAnimation(0, expandedRect.left-collapsedRect.left, 0, expandedRect.top-collapsedRect.top);
            } else {
                animation = new TranslateAnimation(collapsedRect.left-expandedRect.left, 0, collapsedRect.top-expandedRect.top, 0);
            }
        }
        return animation;
    }
}
