package scratch.m;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirotro.cmlib.webview.X5WebView;
import com.soltalia.sand.App;
import com.soltalia.sand.LocalApp;
import com.soltalia.sand.MainActivity;
import com.soltalia.sand.R;
import com.soltalia.sand.SaveDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import app.media.MediaSdkInitializer;
import app.privacy.SharedPrefUtils;
import app.net.TraceManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MScratchTest {
    int toasts = 0;

    void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                log("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    static void log(String s) { System.out.println("[M] " + s); }

    static ShadowWebView sys(X5WebView v) {
        View inner = v.getView();
        return Shadows.shadowOf((WebView) inner);
    }

    static String png(int color) {
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    static void shot(Activity a, String path) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View s = d.getWindow().getDecorView();
            canvas.drawARGB(128, 0, 0, 0);
            canvas.translate((decor.getWidth() - s.getWidth()) / 2f, (decor.getHeight() - s.getHeight()) / 2f);
            s.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        log("screenshot " + path);
    }

    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    @org.junit.Before
    public void before() {
        MediaSdkInitializer.instance = null;
        app.net.TraceManager.getInstance().context = RuntimeEnvironment.getApplication();
        ads.registry.AdRegistry.splashPrimary = null;
        org.robolectric.shadows.ShadowLog.stream = System.out;
        SharedPrefUtils.put(RuntimeEnvironment.getApplication(), "key_real_name_suc", "110101199001011234");
    }

    MainActivity startMain() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        return a;
    }

    @Test
    public void saveLoadDelete() throws Exception {
        MainActivity a = startMain();
        X5WebView wv = a.getWebView();
        log("inner view " + wv.getView().getClass());
        ShadowWebView sw = sys(wv);
        log("loaded " + sw.getLastLoadedUrl());
        MainActivity.JsBridge bridge = (MainActivity.JsBridge) sw.getJavascriptInterface("androidObj");
        String[] data = {"{\"grid\":[0,1,2],\"selected\":1}", "{\"grid\":[3,3],\"selected\":2}"};
        int[] colors = {Color.RED, Color.BLUE};
        int[] slots = {R.id.slot1, R.id.slot2};
        bridge.showSaveDialog();
        idle(200);
        SaveDialog d = bridge.saveDialog;
        log("save dialog showing=" + d.isShowing() + " js=" + sw.getLastEvaluatedJavascript());
        for (int i = 0; i < 2; i++) {
            d.findViewById(slots[i]).performClick();
            log("slot" + (i + 1) + " click -> " + sw.getLastEvaluatedJavascript());
            bridge.sendSaveGameData(data[i]);
            idle(100);
            log("after data -> " + sw.getLastEvaluatedJavascript());
            if (sw.getLastEvaluatedJavascript().contains("Preview")) sw.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + png(colors[i]) + "\"");
            idle(200);
        }
        shot(a, "/tmp/m-save.png");
        StringBuilder t = new StringBuilder();
        log("flags: " + SharedPrefUtils.get(a, "gameData" + R.id.slot1, false) + " " + SharedPrefUtils.get(a, "gameData" + R.id.slot2, false)
                + " marks " + d.findViewById(R.id.slot1_mark).getVisibility() + "/" + d.findViewById(R.id.slot3_mark).getVisibility());
        d.findViewById(R.id.closeButton).performClick();
        idle(100);
        log("closed, js=" + sw.getLastEvaluatedJavascript());

        for (int i = 0; i < 2; i++) {
            bridge.showLoadFileDialog();
            idle(200);
            Dialog ld = ShadowDialog.getLatestDialog();
            ld.findViewById(slots[i]).performClick();
            idle(100);
            log("load slot" + (i + 1) + " -> " + sw.getLastEvaluatedJavascript() + " showing=" + ld.isShowing());
        }
        bridge.showLoadFileDialog();
        idle(200);
        Dialog ld = ShadowDialog.getLatestDialog();
        ld.findViewById(R.id.slot3).performClick();
        idle(100);
        ld.findViewById(R.id.slot1_mark).performClick();
        idle(100);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        shot(a, "/tmp/m-delete.png");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        log("after delete flags: " + SharedPrefUtils.get(a, "gameData" + R.id.slot1, false) + " mark1=" + ld.findViewById(R.id.slot1_mark).getVisibility()
                + " file=" + app.privacy.FileUtils.readFile(a, "gameData" + R.id.slot1));
        ld.findViewById(R.id.slot1).performClick();
        idle(100);
        ld.dismiss();
        idle(100);
    }

    @Test
    public void helpAndLinks() throws Exception {
        MainActivity a = startMain();
        ShadowWebView sw = sys(a.getWebView());
        MainActivity.JsBridge bridge = (MainActivity.JsBridge) sw.getJavascriptInterface("androidObj");
        bridge.showHelp();
        idle(700);
        Dialog help = ShadowDialog.getLatestDialog();
        X5WebView hv = help.findViewById(R.id.web_help);
        log("help showing=" + help.isShowing() + " url=" + sys(hv).getLastLoadedUrl());
        shot(a, "/tmp/m-help.png");
        for (int id : new int[]{R.id.help_tv2, R.id.help_tv3}) {
            help.findViewById(id).performClick();
            idle(1000);
            Dialog web = ShadowDialog.getLatestDialog();
            WebView w = web.findViewById(com.mirotro.cmlib.R.id.mWebView);
            log("link dialog showing=" + web.isShowing() + " url=" + Shadows.shadowOf(w).getLastLoadedUrl());
            if (id == R.id.help_tv2) shot(a, "/tmp/m-link.png");
            web.findViewById(com.mirotro.cmlib.R.id.mBtnBack).performClick();
            idle(100);
            log("link dialog after back showing=" + web.isShowing());
        }
        help.findViewById(R.id.help_back).performClick();
        idle(100);
        log("help after back showing=" + help.isShowing());
    }

    @Test
    public void unlockAfterRewardVideo() throws Exception {
        MainActivity a = startMain();
        ShadowWebView sw = sys(a.getWebView());
        MainActivity.JsBridge bridge = (MainActivity.JsBridge) sw.getJavascriptInterface("androidObj");
        bridge.playUnLockElemInterAd("3");
        idle(3000);
        log("first try js=" + sw.getLastEvaluatedJavascript());
        ads.core.AdFacade.hideSplashAd(a);
        idle(3000);
        bridge.playUnLockElemInterAd("3");
        for (int i = 0; i < 40; i++) {
            idle(500);
            String js = sw.getLastEvaluatedJavascript();
            if (js != null && js.contains("a2j")) { log("at " + (i * 0.5) + "s: " + js); break; }
            Intent next = Shadows.shadowOf(a.getApplication()).getNextStartedActivity();
            if (next != null) log("started " + next);
        }
        log("last js " + sw.getLastEvaluatedJavascript());
    }

    @Test
    public void tabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaSdkInitializer.getInstance().initSdk(app, "pgrconfig.json");
        log("dp initialized=" + MediaSdkInitializer.getInstance().initialized);
        MainActivity a = startMain();
        TabLayout tl = a.findViewById(R.id.tab_layout);
        ViewPager vp = a.findViewById(R.id.viewpager);
        log("tabs=" + tl.getTabCount() + " webView=" + a.getWebView());
        for (int i = 0; i < tl.getTabCount(); i++) {
            tl.getTabAt(i).select();
            idle(1500);
            StringBuilder t = new StringBuilder();
            texts(a.getWindow().getDecorView(), t);
            log("tab " + i + " " + tl.getTabAt(i).getText() + " pager=" + vp.getCurrentItem() + " texts:" + t);
            shot(a, "/tmp/m-tab" + i + ".png");
        }
    }

    @Test
    public void overlayGroupDownload() throws Exception {
        LocalApp app = (LocalApp) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 50 && !App.instance().configLoaded; i++) idle(100);
        log("config loaded " + App.instance().configLoaded);
        app.setChannel("m_hw");
        MainActivity a = startMain();
        idle(8000);
        View item1 = a.findViewById(com.mirotro.cmlib.R.id.item1);
        StringBuilder t = new StringBuilder();
        texts(a.getWindow().getDecorView(), t);
        log("panel texts:" + t);
        shot(a, "/tmp/m-overlay.png");
        item1.performClick();
        for (int i = 0; i < 30; i++) {
            idle(300);
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null) { log("started " + next + " type=" + next.getType()); if (Intent.ACTION_VIEW.equals(next.getAction())) break; }
        }
        log("server got " + stubs.server.LocalServer.received("/files/app1.apk"));
        a.findViewById(com.mirotro.cmlib.R.id.mImgClose).performClick();
        idle(1000);
        log("after close: button visible=" + a.findViewById(com.mirotro.cmlib.R.id.mImgBtnLoad).isShown());
        shot(a, "/tmp/m-overlay-closed.png");
    }

    @Test
    public void overlayBuiltInFailedDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefUtils.put(app, "key_matchStatus", 1);
        log("match " + TraceManager.getInstance().isMatchAttribution());
        MainActivity a = startMain();
        idle(8000);
        StringBuilder t = new StringBuilder();
        texts(a.getWindow().getDecorView(), t);
        log("panel texts:" + t);
        shot(a, "/tmp/m-overlay-builtin.png");
        a.findViewById(com.mirotro.cmlib.R.id.item2).performClick();
        idle(6000);
    }
}
