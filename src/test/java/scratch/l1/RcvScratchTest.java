package scratch.l1;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.content.DialogInterface;

import com.ralletro.lc.lsg.LsSdkMgr;
import com.ralletro.lc.rcv.*;
import com.ralletro.lc.tacc.ActivityBroadcast;
import com.ralletro.lc.tacc.ActivityLsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.receiver.PopupReceiver;
import app.receiver.RestoreReceiver;
import app.receiver.UsbReceiver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RcvScratchTest {
    static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void receivers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) app.getSystemService(AlarmManager.class);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // manifest lookup
        for (String a : new String[]{"android.intent.action.BOOT_COMPLETED", "app.popup.action.POPUP_ALARM", "com.soltalia.sand.UpdateProxies"}) {
            List<?> r = app.getPackageManager().queryBroadcastReceivers(new Intent(a).setPackage(app.getPackageName()), 0);
            System.out.println("RCV query " + a + " -> " + r.size());
        }
        System.out.println("alarms before " + Shadows.shadowOf(am).getScheduledAlarms().size());
        new PopupReceiver().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        System.out.println("boot -> alarms " + Shadows.shadowOf(am).getScheduledAlarms().size() + " " + Shadows.shadowOf(am).getNextScheduledAlarm());
        new PopupReceiver().onReceive(app, new Intent("app.popup.action.POPUP_ALARM"));
        new RestoreReceiver().onReceive(app, new Intent("x"));
        new UsbReceiver().onReceive(app, new Intent("x"));
        new ReceiverNotification().onReceive(app, new Intent("n"));
        System.out.println("notification -> " + Shadows.shadowOf(nm).getAllNotifications().size());
        new ReceiverShortCut().onReceive(app, new Intent("s"));
        new ReceiverWakeup().onReceive(app, new Intent("w").putExtra("from", "alarm"));
        // setEnablePopForever -> UpdateProxies broadcast -> alarm
        Shadows.shadowOf(am).getScheduledAlarms().clear();
        System.out.println("filterSys before=" + LsSdkMgr.isFilterSys());
        LsSdkMgr.setEnablePopForever(app, true);
        idle(10);
        System.out.println("filterSys after=" + LsSdkMgr.isFilterSys() + " broadcasts=" + Shadows.shadowOf(app).getBroadcastIntents());
        new ConstraintProxyUpdateReceiver().onReceive(app, new Intent("com.soltalia.sand.UpdateProxies"));
        System.out.println("UpdateProxies -> alarms " + Shadows.shadowOf(am).getScheduledAlarms().size());
        // task back
        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).setup();
        ReceiverTaskBack.registerTaskBack(main.get());
        Robolectric.buildActivity(ActivityBroadcast.class).setup();
        idle(10);
        System.out.println("taskback movedToBack=" + Shadows.shadowOf(main.get()).isTaskMovedToBack());
        ReceiverTaskBack.unregisterTaskBack(main.get());
    }

    @Test
    public void updateDialog() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] got = {""};
        LsSdkMgr.ISystemUpdateToolCallBack cb = new LsSdkMgr.ISystemUpdateToolCallBack() {
            public void onClose() { got[0] += "close;"; }
            public void onUpdate() { got[0] += "update;"; }
        };
        LsSdkMgr.showSystemUpdateDialog(a, true, true, 0L, cb);
        idle(10);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("DLG showing=" + d.isShowing() + " title=" + Shadows.shadowOf(d).getTitle() + " msg=" + Shadows.shadowOf(d).getMessage()
                + " pos=" + d.getButton(DialogInterface.BUTTON_POSITIVE).getText() + " neg=" + d.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        android.view.View decor = d.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(b));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/l1-shots/update_dialog.png")) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        System.out.println("after update showing=" + d.isShowing() + " got=" + got[0]);
        LsSdkMgr.showSystemUpdateDialog(a, true, true, 0L, cb);
        idle(10);
        d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        System.out.println("after close showing=" + d.isShowing() + " got=" + got[0]);
        // F variant: filtered while pop-ups are off
        LsSdkMgr.showSystemUpdateDialogF(a, 8000);
        idle(8100);
        System.out.println("F shown=" + (ShadowAlertDialog.getLatestAlertDialog() != d));
        // settings
        ActivityController<ActivityLsSettings> s = Robolectric.buildActivity(ActivityLsSettings.class).setup();
        android.widget.Switch sw = s.get().findViewById(com.ralletro.gg.ls.R.id.ls_settings_switch);
        System.out.println("settings checked=" + sw.isChecked());
        sw.performClick();
        System.out.println("settings after click checked=" + sw.isChecked() + " filterSys=" + LsSdkMgr.isFilterSys());
        LsScratchTest.shot(s.get(), "settings");
    }
}
