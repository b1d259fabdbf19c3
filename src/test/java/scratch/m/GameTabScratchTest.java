package scratch.m;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.soltalia.sand.MainActivity;
import com.soltalia.sand.MainScreen;
import com.soltalia.sand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;

import app.media.MediaSdkInitializer;
import f.game.GameFragment;

@RunWith(RobolectricTestRunner.class)
public class GameTabScratchTest {
    @Test
    public void gameTab() {
        MainScreen.reset();
        MediaSdkInitializer.getInstance().initSdk(RuntimeEnvironment.getApplication(), "pgrconfig.json");
        MainActivity a = MainScreen.start();
        GameFragment g = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof GameFragment) g = (GameFragment) f;
        ShadowWebView sw = MainScreen.page(g.getWebView());
        System.out.println("[M] game tab url " + sw.getLastLoadedUrl());
        GameFragment.JsBridge b = (GameFragment.JsBridge) sw.getJavascriptInterface("androidObj");
        b.showSaveDialog();
        MainScreen.idle(200);
        b.saveDialog.findViewById(R.id.slot4).performClick();
        b.sendSaveGameData("{\"g\":4}");
        MainScreen.idle(200);
        Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        sw.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP) + "\"");
        System.out.println("[M] toast " + ShadowToast.getTextOfLatestToast());
        b.saveDialog.dismiss();
        b.showLoadFileDialog();
        MainScreen.idle(200);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.slot4).performClick();
        MainScreen.idle(200);
        System.out.println("[M] load js " + sw.getLastEvaluatedJavascript() + " showing " + d.isShowing());
        b.showHelp();
        MainScreen.idle(200);
        System.out.println("[M] help " + ShadowDialog.getLatestDialog().getClass() + " js " + sw.getLastEvaluatedJavascript());
        ShadowDialog.getLatestDialog().findViewById(R.id.help_back).performClick();
        System.out.println("[M] after help js " + sw.getLastEvaluatedJavascript());
        b.playUnLockElemInterAd("4");
        MainScreen.idle(6000);
        System.out.println("[M] unlock js " + sw.getLastEvaluatedJavascript() + " toast " + ShadowToast.getTextOfLatestToast());
    }
}
