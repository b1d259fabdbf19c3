package ads.sdk.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.garnevia.locker.activity.WifiConnectActivity;
import com.garnevia.xg.ls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashAdHolderTest {

    @Before
    public void noCachedAd() {
        // Clears the static cached ad so the first pop-up starts with none, whatever test ran
        // before.
        SplashAdHolder.splashAd = null;
    }

    private static int adViews(ActivityController<WifiConnectActivity> c) {
        return ((ViewGroup) c.get().findViewById(R.id.rl_ad_container)).getChildCount();
    }

    @Test
    public void theNextPopUpShowsTheAdFetchedAfterTheShownOne() {
        ActivityController<WifiConnectActivity> first = Robolectric.buildActivity(WifiConnectActivity.class).setup();
        // The first ad arrives through posted work, so the looper must run before it is in the
        // container.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adViews(first));
        first.pause().stop().destroy();

        // The first ad's display fetched the next one, so this pop-up shows it as it is created.
        ActivityController<WifiConnectActivity> second = Robolectric.buildActivity(WifiConnectActivity.class).setup();
        // There is no idle here on purpose: the ad must be in place as soon as setup returns.
        assertEquals(1, adViews(second));
    }
}
