package scratch.l2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevia.locker.activity.PowerChargeActivity;
import com.garnevia.locker.activity.RefreshActivity;
import com.garnevia.locker.activity.SplashAdMiddleActivity;
import com.garnevia.locker.activity.TransparentActivity;
import com.garnevia.locker.activity.WifiConnectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.FileOutputStream;
import java.time.Duration;

import ads.sdk.splash.SplashAdHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class L2RunTest {

    static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void show(String label, Activity a) throws Exception {
        View decor = a.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder();
        texts(decor, sb);
        System.out.println("L2 " + label + ":" + sb);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/l2-" + label + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    @Test
    public void charge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(battery(25, BatteryManager.BATTERY_STATUS_CHARGING));
        ActivityController<PowerChargeActivity> c = Robolectric.buildActivity(PowerChargeActivity.class).setup();
        PowerChargeActivity a = c.get();
        System.out.println("L2 holder after create: " + SplashAdHolder.splashAd + " host=" + (SplashAdHolder.splashAd == null ? null : SplashAdHolder.splashAd.hostActivity));
        idle(2500);
        ImageView icon = a.findViewById(com.garnevia.xg.ls.R.id.img_battery_icon);
        System.out.println("L2 icon " + icon.getDrawable() + " running=" + (icon.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) icon.getDrawable()).isRunning()));
        ViewGroup adc = a.findViewById(com.garnevia.xg.ls.R.id.rl_ad_container);
        System.out.println("L2 ad children " + adc.getChildCount());
        show("charge-25", a);
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.sendBroadcast(new Intent(PowerChargeActivity.event_power_disConnected));
        idle(2500);
        System.out.println("L2 icon " + icon.getDrawable());
        show("charge-100-unplugged", a);
        app.sendStickyBroadcast(battery(8, BatteryManager.BATTERY_STATUS_CHARGING));
        app.sendBroadcast(new Intent(PowerChargeActivity.event_power_connected));
        idle(300);
        show("charge-8", a);
        a.findViewById(com.garnevia.xg.ls.R.id.btn_close).performClick();
        System.out.println("L2 finishing after close: " + a.isFinishing());
        c.pause().stop().destroy();
        // second pop-up: the cached ad
        System.out.println("L2 cached items: " + SplashAdHolder.splashAd);
        ActivityController<PowerChargeActivity> c2 = Robolectric.buildActivity(PowerChargeActivity.class).setup();
        idle(500);
        ViewGroup adc2 = c2.get().findViewById(com.garnevia.xg.ls.R.id.rl_ad_container);
        System.out.println("L2 second ad children " + adc2.getChildCount() + " host=" + (SplashAdHolder.splashAd.hostActivity == c2.get()));
        c2.pause().stop().destroy();
    }

    @Test
    public void wifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID("\"Home-5G\"");
        Shadows.shadowOf(info).setRssi(-45);
        Shadows.shadowOf(info).setLinkSpeed(72);
        Shadows.shadowOf(wm).setConnectionInfo(info);
        ActivityController<WifiConnectActivity> c = Robolectric.buildActivity(WifiConnectActivity.class).setup();
        idle(1000);
        show("wifi-good", c.get());
        c.pause().stop().destroy();
        WifiInfo info2 = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info2).setSSID("<unknown ssid>");
        Shadows.shadowOf(info2).setRssi(-80);
        Shadows.shadowOf(info2).setLinkSpeed(6);
        Shadows.shadowOf(wm).setConnectionInfo(info2);
        ActivityController<WifiConnectActivity> c2 = Robolectric.buildActivity(WifiConnectActivity.class).setup();
        idle(1000);
        show("wifi-weak", c2.get());
        c2.get().findViewById(com.garnevia.xg.ls.R.id.btn_close).performClick();
        System.out.println("L2 wifi finishing after close: " + c2.get().isFinishing());
    }

    @Test
    public void handOffs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("L2 refresh finishing " + Robolectric.buildActivity(RefreshActivity.class).setup().get().isFinishing());
        System.out.println("L2 transparent finishing " + Robolectric.buildActivity(TransparentActivity.class).setup().get().isFinishing());
        SplashAdMiddleActivity m = Robolectric.buildActivity(SplashAdMiddleActivity.class).setup().get();
        System.out.println("L2 middle finishing " + m.isFinishing());
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        System.out.println("L2 middle started " + next + " " + (next == null ? "" : next.getExtras()));
        if (next != null) {
            ActivityController<? extends Activity> s = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            idle(1000);
            show("splash", s.get());
            System.out.println("L2 splash finishing at 1s " + s.get().isFinishing());
            idle(6000);
            System.out.println("L2 splash finishing at 7s " + s.get().isFinishing());
        }
    }
}
