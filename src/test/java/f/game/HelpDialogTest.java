package f.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;

import com.mirotro.cmlib.webview.X5WebView;
import com.soltalia.sand.MainActivity;
import com.soltalia.sand.MainScreen;
import com.soltalia.sand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpDialogTest {
    /** The page's help button opens the help page; its two links open the agreement and the privacy policy. */
    @Test
    public void helpShowsItsPageAndBothLinks() {
        // Reset comes before start so no dialog or page state from an earlier test is seen.
        MainScreen.reset();
        MainActivity activity = MainScreen.start();
        MainScreen.bridge(activity).showHelp();
        MainScreen.idle(200);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog);
        X5WebView page = help.findViewById(R.id.web_help);
        assertEquals("file:///android_asset/game/help.html", MainScreen.page(page).getLastLoadedUrl());

        String[] urls = {"https://static.example/docs/user_agreement.html", "https://static.example/docs/privacy_policy.html"};
        int[] links = {R.id.help_tv2, R.id.help_tv3};
        for (int i = 0; i < links.length; i++) {
            help.findViewById(links[i]).performClick();
            // The link's web dialog opens on a delay, so the idle lets it show before it is read.
            MainScreen.idle(1000);
            Dialog web = ShadowDialog.getLatestDialog();
            WebView view = web.findViewById(com.mirotro.cmlib.R.id.mWebView);
            assertEquals(urls[i], Shadows.shadowOf(view).getLastLoadedUrl());
            // The back button closes the link's dialog and returns to the help page.
            web.findViewById(com.mirotro.cmlib.R.id.mBtnBack).performClick();
            assertFalse(web.isShowing());
        }
        help.findViewById(R.id.help_back).performClick();
        assertFalse(help.isShowing());
    }
}
