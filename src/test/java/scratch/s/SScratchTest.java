package scratch.s;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.soltalia.sand.App;
import com.soltalia.sand.LocalApp;
import com.soltalia.sand.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.net.TraceManager;
import f.channel.ChannelUtils;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SScratchTest {
    void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void explore() throws Exception {
        LocalApp app = (LocalApp) RuntimeEnvironment.getApplication();
        idle(3000);
        System.out.println("S: configLoaded=" + App.instance().configLoaded + " config=" + ChannelUtils.config + " A=" + ChannelUtils.isOptionAOn());
        System.out.println("S: trace initialized=" + TraceManager.getInstance().initialized + " did=" + TraceManager.getInstance().getDeviceId());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) System.out.println("S: started1 " + next + " " + next.getExtras());
        main.pause().stop();
        idle(6000);
        main.restart().start().resume();
        idle(500);
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("S: started2 " + next + " " + next.getExtras());
            if (next.getComponent().getClassName().contains("platGM")) {
                ActivityController<? extends Activity> gm = Robolectric.buildActivity(com.peltetor.adlib.ads.platGM.SplashActivity.class, next).setup();
                idle(12000);
                System.out.println("S: gm finishing=" + gm.get().isFinishing());
            }
        }
    }
}
