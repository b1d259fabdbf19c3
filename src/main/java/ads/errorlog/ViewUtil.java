package ads.errorlog;

import android.view.View;
import android.view.ViewGroup;

/**
 * Ad view helpers.
 */
public class ViewUtil {

    /**
     * Detaches the ad view from a container it is still in, so it can be added to another one.
     */
    public static void prepareAdView(View adView) {
        // A null view, or a parent that is not a ViewGroup, is left as it is.
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
