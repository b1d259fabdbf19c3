package scratch.l1;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ralletro.gg.ls.R;
import com.ralletro.lc.ctv.CustomUnLockView;
import com.ralletro.lc.tacc.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreScratchTest {
    @Test
    public void more() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PopActInteraction> p = Robolectric.buildActivity(PopActInteraction.class).setup();
        for (int i = 1; i <= 12; i++) { LsScratchTest.idle(1000); if (p.get().isFinishing()) { System.out.println("INTER finished at " + i + " s"); break; } }
        System.out.println("INTER finishing=" + p.get().isFinishing());
        ActivityController<PopActRewardVideo> r = Robolectric.buildActivity(PopActRewardVideo.class).setup();
        for (int i = 1; i <= 12; i++) { LsScratchTest.idle(1000); if (r.get().isFinishing()) { System.out.println("RV finished at " + i + " s"); break; } }
        System.out.println("RV finishing=" + r.get().isFinishing());
        ActivityController<ActivityBoost> b = Robolectric.buildActivity(ActivityBoost.class).setup();
        LsScratchTest.idle(3000);
        LsScratchTest.shot(b.get(), "boost");
        b.get().findViewById(R.id.mLLcontainer).performClick();
        Intent n; while ((n = Shadows.shadowOf(app).getNextStartedActivity()) != null) System.out.println("BOOST card -> " + n.getComponent());
        System.out.println("BOOST finishing=" + b.get().isFinishing());
        ActivityController<ActivityBoost> b2 = Robolectric.buildActivity(ActivityBoost.class).setup();
        b2.get().findViewById(R.id.mImgClose).performClick();
        LsScratchTest.idle(10);
        while ((n = Shadows.shadowOf(app).getNextStartedActivity()) != null) System.out.println("BOOST close -> " + n.getComponent());
        ActivityController<ActivityLsBase> c = Robolectric.buildActivity(ActivityLsBase.class, LsScratchTest.lockIntent()).setup();
        LsScratchTest.idle(5000);
        RelativeLayout ad = c.get().findViewById(R.id.adContainer);
        System.out.println("LS adContainer children=" + ad.getChildCount());
        LsScratchTest.shot(c.get(), "lock_5s");
        CustomUnLockView u = c.get().findViewById(R.id.SCAUnlockView);
        LsScratchTest.touch(u, MotionEvent.ACTION_DOWN, 20, 20);
        for (int i = 0; i < 12; i++) { Thread.sleep(100); LsScratchTest.idle(100); }
        System.out.println("HOLD 1.2s finishing=" + c.get().isFinishing());
        c.pause().stop().destroy();
    }
}
