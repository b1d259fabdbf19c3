package ads.core;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.privacy.SharedPrefUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdFacadeTest {

    @Test
    public void backToFrontSplashAtMostOnceInTwoMinutes() {
        Application app = RuntimeEnvironment.getApplication();
        // The first call on fresh preferences counts as a show, so a second call at once falls
        // inside the two-minute window and is refused.
        assertTrue(AdFacade.shouldShowSplashOnResume(app));
        assertFalse(AdFacade.shouldShowSplashOnResume(app));
        // Backdating the stored last-show time by exactly 120000 ms (two minutes) puts it on the
        // window's edge, which must count as allowed again.
        SharedPrefUtils.put(app, "keyShowSplashBackToFrontLastTime", System.currentTimeMillis() - 120000L);
        assertTrue(AdFacade.shouldShowSplashOnResume(app));
    }
}
