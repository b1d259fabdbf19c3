package scratch.s;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.mirotro.cmlib.pay.PayMgr;
import com.soltalia.sand.LocalApp;
import com.soltalia.sand.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.media.MediaSdkInitializer;
import app.privacy.SharedPrefUtils;
import f.channel.ChannelUtils;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SScratchTest {
    @Test
    public void explore() throws Exception {
        LocalApp app = (LocalApp) RuntimeEnvironment.getApplication();
        app.setChannel("m_taptap");
        MediaSdkInitializer.getInstance().initialized = false;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) { System.out.println("S: started " + a.getClass().getSimpleName()); }
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) { System.out.println("S: stopped " + a.getClass().getSimpleName()); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("S: t0=" + System.currentTimeMillis() + " sp=" + SharedPrefUtils.get(app, "keyShowSplashBackToFrontLastTime", 0L));
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        System.out.println("S: t1=" + System.currentTimeMillis() + " vip=" + PayMgr.getInstance().isVipExpire(app) + " adAllowed=" + ChannelUtils.isAdAllowed(app));
        main.restart();
        System.out.println("S: after restart");
        main.resume();
        android.content.Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) System.out.println("S: intent " + next.getComponent() + " " + next.getStringExtra("scene"));
    }
}
