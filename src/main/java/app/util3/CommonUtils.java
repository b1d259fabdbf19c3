/*
 * Small UI helpers: a toast from any thread, px-to-dp conversion, and price formatting from cents.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class CommonUtils {
    /**
     * runOnUiThread runs the toast at once if already on the UI thread; otherwise it posts the
     * toast.
     */
    public static void showToastOnUiThread(final Activity context, final String msg) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 像素转换dp
    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp. At density 2, 100px gives 50.
        return (int) (pxValue / scale + 0.5f);
    }

    // 用于格式化价格（传入以分为单位）
    public static String formatMoney(int price) {
        float result = price / 100.0f;
        // 1999 cents gives "19.99". Formatting uses the default locale, so some locales print a
        // comma as the separator.
        return String.format("%.2f", result);
    }
}
