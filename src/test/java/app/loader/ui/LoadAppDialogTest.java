package app.loader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.mirotro.cmlib.R;
import com.soltalia.sand.App;
import com.soltalia.sand.LocalApp;
import com.soltalia.sand.MainActivity;
import com.soltalia.sand.MainScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.download.ApkDownloader;
import app.model.ItemData;

@RunWith(RobolectricTestRunner.class)
public class LoadAppDialogTest {
    private LocalApp app;

    @Before
    public void setUp() {
        app = (LocalApp) MainScreen.reset();
    }

    /**
     * Skips started activities that are not ACTION_VIEW. It gives up and returns null after 50 ×
     * 200 ms of idled time.
     */
    private Intent waitForStart() {
        for (int i = 0; i < 50; i++) {
            MainScreen.idle(200);
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    /** In the channel group the remote config's entries are listed; a tapped entry downloads and installs. */
    @Test
    public void listsTheConfigEntriesAndInstallsADownload() {
        // The channel and screen depend on the remote config, so this waits up to 50 × 100 ms for
        // it to load.
        for (int i = 0; i < 50 && !App.instance().configLoaded; i++) {
            MainScreen.idle(100);
        }
        app.setChannel("m_hw");
        MainActivity activity = MainScreen.start();
        MainScreen.idle(7000);
        assertTrue(activity.findViewById(R.id.item3).isShown());
        assertEquals("摸鱼乐园", ((TextView) activity.findViewById(R.id.item2).findViewById(R.id.tv_name)).getText().toString());
        activity.findViewById(R.id.item1).performClick();
        Intent install = waitForStart();
        // A VIEW intent with the APK MIME type is the system install prompt.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** All six entries it shows take taps; a download that fails only tells the user. */
    @Test
    public void theSixthEntryDownloadsAndAFailureTells() {
        MainActivity activity = MainScreen.start();
        List<ItemData> items = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            ItemData item = new ItemData();
            item.icon = String.valueOf(com.soltalia.sand.R.drawable.ic_app1);
            item.name = "app" + i;
            // These links lead to no file, so every download fails.
            item.link = "http://dl.config-host.example/files/missing" + i + ".apk";
            items.add(item);
        }
        LoadAppDialog dialog = new LoadAppDialog(activity, items);
        dialog.getRootLayout().findViewById(R.id.item6).performClick();
        assertEquals(activity.getString(R.string.load_apk_start), ShadowToast.getTextOfLatestToast());
        // Null means no install prompt was started within the wait.
        assertEquals(null, waitForStart());
        assertEquals(activity.getString(R.string.get_apk_fail), ShadowToast.getTextOfLatestToast());
    }

    /** A download cancelled while it runs lets the phone sleep again. */
    @Test
    public void aCancelledDownloadReleasesItsWakeLock() {
        ApkDownloader downloader = new ApkDownloader(app);
        downloader.execute("http://dl.config-host.example/files/app1.apk");
        // Cancelling right after execute covers a download stopped while it is still running.
        downloader.cancel(true);
        for (int i = 0; i < 500 && downloader.getStatus() != AsyncTask.Status.FINISHED; i++) {
            MainScreen.idle(200);
        }
        // The most recent wake lock is the downloader's; it must be released on cancel, not only
        // on success.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
