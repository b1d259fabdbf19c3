package scratch.l1;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralletro.gg.ls.R;
import com.ralletro.lc.ctv.CustomUnLockView;
import com.ralletro.lc.tacc.ActivityLsBase;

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
public class LsScratchTest {

    static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void shot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/l1-shots/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder sb = new StringBuilder();
        texts(decor, sb);
        System.out.println("SHOT " + name + " texts:" + sb);
    }

    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    static Intent lockIntent() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityLsBase.class);
        i.putExtra("_wt_ea_type", 1);
        return i;
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void lockScreen() throws Exception {
        ActivityController<ActivityLsBase> c = Robolectric.buildActivity(ActivityLsBase.class, lockIntent()).setup();
        ActivityLsBase a = c.get();
        idle(1500);
        shot(a, "lock");
        CustomUnLockView u = a.findViewById(R.id.SCAUnlockView);
        System.out.println("CULV w=" + u.getWidth() + " h=" + u.getHeight() + " threshold=" + u.threshold);
        // short slide
        touch(u, MotionEvent.ACTION_DOWN, 20, 20);
        touch(u, MotionEvent.ACTION_MOVE, 60, 20);
        touch(u, MotionEvent.ACTION_MOVE, 80, 20);
        shot(a, "lock_sliding");
        touch(u, MotionEvent.ACTION_UP, 80, 20);
        System.out.println("short slide finishing=" + a.isFinishing());
        // full slide
        touch(u, MotionEvent.ACTION_DOWN, 20, 20);
        touch(u, MotionEvent.ACTION_MOVE, 100, 20);
        touch(u, MotionEvent.ACTION_MOVE, 20 + u.threshold + 10, 20);
        touch(u, MotionEvent.ACTION_UP, 20 + u.threshold + 10, 20);
        System.out.println("full slide finishing=" + a.isFinishing());
        // hold
        ActivityController<ActivityLsBase> c2 = Robolectric.buildActivity(ActivityLsBase.class, lockIntent()).setup();
        CustomUnLockView u2 = c2.get().findViewById(R.id.SCAUnlockView);
        touch(u2, MotionEvent.ACTION_DOWN, 20, 20);
        idle(600);
        System.out.println("hold 600 ripple=" + (u2.spreadView.getVisibility() == View.VISIBLE) + " finishing=" + c2.get().isFinishing());
        shot(c2.get(), "lock_hold");
        idle(600);
        System.out.println("hold 1200 finishing=" + c2.get().isFinishing());
        // no extra
        ActivityController<ActivityLsBase> c3 = Robolectric.buildActivity(ActivityLsBase.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityLsBase.class)).setup();
        System.out.println("no extra finishing=" + c3.get().isFinishing());
    }

    @Test
    public void popups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] tags = {"ext_wifi_1", "ext_charge_1", "ext_bluetooth_1", "ext_splash_1", "ext_interstitial_1", "ext_reward_video_1", "other"};
        for (String tag : tags) {
            Intent target = new Intent("standalone_ads_page", Uri.parse("ad://" + tag));
            target.putExtra("next_ad", 3);
            Intent i = new Intent(app, ActivityLsBase.class);
            i.putExtra("_wt_ea_type", 2);
            i.putExtra("_wt_target_", target);
            ActivityController<ActivityLsBase> c = Robolectric.buildActivity(ActivityLsBase.class, i).setup();
            idle(100);
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            System.out.println("POPUP " + tag + " -> " + (next == null ? null : next.getComponent().getClassName() + " " + next.getExtras()) + " lsFinishing=" + c.get().isFinishing());
            if (next != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    ActivityController<? extends Activity> p = Robolectric.buildActivity(cls, next).setup();
                    idle(500);
                    shot(p.get(), "pop_" + tag);
                    System.out.println("   popup finishing=" + p.get().isFinishing());
                } catch (Throwable t) {
                    System.out.println("   popup error " + t);
                    t.printStackTrace(System.out);
                }
            }
            c.pause().stop().destroy();
        }
        // content_page target -> lock screen
        Intent i = new Intent(app, ActivityLsBase.class);
        i.putExtra("_wt_ea_type", 2);
        i.putExtra("_wt_target_", new Intent("content_page"));
        ActivityController<ActivityLsBase> c = Robolectric.buildActivity(ActivityLsBase.class, i).setup();
        System.out.println("content_page time=" + ((TextView) c.get().findViewById(R.id.tv_system_time)).getText());
    }
}
