package scratch.b;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvevan.boostt.ex.boost.ProcessManagerActivity;
import com.dalvevan.boostt.ex.boost.widgets.view.RocketView;
import com.ralletro.gg.ls.R;
import com.ralletro.lc.tacc.ActivityBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoostScratchTest {
    long t = 0;

    void mem(long total, long avail) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = total;
        mi.availMem = avail;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setMemoryInfo(mi);
    }

    void advance(ProcessManagerActivity a, long untilMs, boolean draw) {
        while (t < untilMs) {
            t += 16;
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (draw && !a.isDestroyed()) {
                View decor = a.getWindow().getDecorView();
                Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(b));
            }
        }
    }

    void shot(ProcessManagerActivity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/b-shots/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RocketView rv = a.rocketView;
        System.out.println("SHOT " + name + " t=" + t + " phase=" + rv.phase + " jet=" + rv.showJet + " bubbles=" + rv.showBubbles
                + " glow=" + rv.showGlow + " header=" + rv.showHeader + " paused=" + rv.paused
                + " value=" + a.shadowText.getValueText() + a.shadowText.unitText + " label=" + a.shadowText.labelText
                + " ram=" + a.ramUsedText.getText() + " result=" + a.resultInflated + " finishing=" + a.isFinishing());
    }

    @Test
    public void fullRun() throws Exception {
        new java.io.File("/tmp/b-shots").mkdirs();
        boolean draw = Boolean.parseBoolean(System.getProperty("b.draw", "true"));
        mem(4L << 30, 1536L << 20);
        ActivityController<ProcessManagerActivity> c = Robolectric.buildActivity(ProcessManagerActivity.class).setup();
        ProcessManagerActivity a = c.get();
        advance(a, 500, draw); shot(a, "1-appear");
        advance(a, 1300, draw); shot(a, "2-scan");
        advance(a, 3000, draw); shot(a, "3-wait-clean");
        mem(4L << 30, (1536L + 420) << 20); // the phone has freed 420 MB
        advance(a, 4800, draw); shot(a, "4-clean");
        advance(a, 5650, draw); shot(a, "5-exit");
        advance(a, 5950, draw); shot(a, "6-result");
        TextView size = a.findViewById(R.id.boost_tag_result_size_tv);
        System.out.println("RESULT size text: " + (size == null ? null : size.getText()));
        advance(a, 7000, draw);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("END finishing=" + a.isFinishing() + " next=" + next);
    }

    @Test
    public void titleTapEarly() throws Exception {
        mem(4L << 30, 1536L << 20);
        ActivityController<ProcessManagerActivity> c = Robolectric.buildActivity(ProcessManagerActivity.class).setup();
        ProcessManagerActivity a = c.get();
        advance(a, 600, true);
        a.findViewById(R.id.custom_title_txt).performClick();
        System.out.println("TAP finishing=" + a.isFinishing() + " next=" + Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        c.pause().stop().destroy();
        for (int i = 0; i < 500; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        System.out.println("TAP after 8s ok, cleaning=" + a.cleaningInProgress + " phase=" + a.rocketView.phase);
    }

    @Test
    public void fromBoostCard() throws Exception {
        ActivityController<ActivityBoost> c = Robolectric.buildActivity(ActivityBoost.class).setup();
        c.get().findViewById(R.id.mLLcontainer).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("CARD next=" + next + " finishing=" + c.get().isFinishing());
    }
}
