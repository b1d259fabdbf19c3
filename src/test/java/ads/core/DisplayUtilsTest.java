package ads.core;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void pixelsGoBackToTheDipsTheyCameFrom() {
        Context context = RuntimeEnvironment.getApplication();
        // Under xhdpi the density is 2, so 2 px is 1 dip.
        assertEquals(1, DisplayUtils.pxToDip(context, 2));
        // The round trip is 10 dip, then 20 px, then 10 dip, and it must not drift.
        assertEquals(10, DisplayUtils.pxToDip(context, DisplayUtils.dipToPx(context, 10)));
    }
}
