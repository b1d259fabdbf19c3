package app.core.module.main.boost.support.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Colours the status bar. The content is laid out under the status bar, so the root gets a top
 * padding of the status bar height and its own background shows through a transparent bar.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, ViewGroup root, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);

        if (root != null) {
            root.setPadding(root.getPaddingLeft(), getStatusBarHeight(activity),
                            root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    public static void setStatusBarColorRes(Activity activity, ViewGroup root, int colorRes) {
        setStatusBarColor(activity, root, ContextCompat.getColor(activity, colorRes));
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
