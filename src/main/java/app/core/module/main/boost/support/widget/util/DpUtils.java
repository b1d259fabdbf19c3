package app.core.module.main.boost.support.widget.util;

import android.content.Context;

import ads.core.DisplayUtils;

public class DpUtils {

  public static float dpToPxFloat(Context context, float dp) {
    return DisplayUtils.dipToPx(context, dp);
  }

  public static int dpToPx(Context context, float dp) {
    return DisplayUtils.dipToPx(context, dp);
  }
}
