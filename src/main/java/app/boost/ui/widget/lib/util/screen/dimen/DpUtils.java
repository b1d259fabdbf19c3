package app.boost.ui.widget.lib.util.screen.dimen;

import android.content.Context;

import ads.core.DisplayUtils;

public class DpUtils {

	public static int dip2px(Context context, int dp) {
		// Same conversion as the ad code, so sizes match in both.
		return DisplayUtils.dipToPx(context, dp);
	}
}
