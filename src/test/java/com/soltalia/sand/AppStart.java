package com.soltalia.sand;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: Robolectric as the phone. It starts the manifest's launcher activity (App first), advances the
 * main looper second by second, starts the activities the app asks for and finishes them when they finish,
 * answers permission requests as the user would, taps and types where told, prints each activity started, each toast and
 * the texts of the screen in front, and saves that screen as a PNG.
 * <pre>
 * mvn -q test -Dtest=AppStart -Dstart.seconds=20 [-Dstart.channel=tt] [-Dstart.png=target/start.png]
 *     [-Dstart.permissions=grant|deny] [-Dstart.taps="2:同意,9:请输入真实姓名=张三,9:提交认证"]
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Activities the runner has started, newest at the head; the head is the one in front.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Answered requests, compared by identity: getLastRequestedPermission keeps returning the same
     * request, so without this each step would answer it again.
     */
    private final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private int second;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seconds to run; 10 when -Dstart.seconds is absent.
        int seconds = Integer.getInteger("start.seconds", 10);
        Map<Integer, List<String>> taps = new HashMap<>();
        // Each tap is SECOND:TEXT; entries without a colon are dropped, and a non-number before
        // the colon throws NumberFormatException.
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (tap.contains(":")) {
                // Several taps in the same second keep their given order.
                taps.computeIfAbsent(Integer.parseInt(tap.substring(0, tap.indexOf(':')).trim()), k -> new ArrayList<>())
                        .add(tap.substring(tap.indexOf(':') + 1));
            }
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launcher);
        int toasts = 0;
        long begun = System.nanoTime();
        for (second = 1; second <= seconds; second++) {
            // Each step first sleeps until its end in real time since begun, e.g. second 3, i = 4
            // waits until 2500 ms; no sleep if already past it.
            for (int i = 0; i < 10; i++) {
                // the phone's clock keeps pace with the app's own threads (network, pools, timers), which run in real time
                Thread.sleep(Math.max(0L, (second - 1) * 1000L + (i + 1) * 100L - (System.nanoTime() - begun) / 1000000L));
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                step(app);
            }
            // shownToastCount counts every toast so far, so only the latest toast of each second
            // is logged.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                log("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Taps come after the second's ten steps; each is followed by a step, so what it
            // starts or finishes is handled before the next tap.
            for (String tap : taps.getOrDefault(second, Collections.emptyList())) {
                tap(tap);
                step(app);
            }
        }
        // The front is the head of the stack; the stack is empty once every activity has finished.
        Activity front = stack.isEmpty() ? null : stack.peek().get();
        log("front: " + (front == null ? "none (the app has closed)" : front.getClass().getName()));
        View screen = screen(front);
        if (screen != null) {
            StringBuilder texts = new StringBuilder();
            texts(screen, texts);
            System.out.println("texts:" + texts);
            save(front, screen, System.getProperty("start.png", "target/start.png"));
        }
    }

    /** What the system does between two looper steps: starts asked-for activities, ends finished ones. */
    private void step(Application app) {
        Intent next;
        // Drains every queued intent, including ones started by an activity launched in this same
        // loop.
        while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            launch(next);
        }
        // Only the last request of each activity is seen; one made and replaced within a single
        // step is never answered.
        for (ActivityController<? extends Activity> c : stack) {
            ShadowActivity.PermissionsRequest request = Shadows.shadowOf(c.get()).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                answer(c.get(), request);
            }
        }
        // The front before removals: only it needs pausing and stopping, and a change of front is
        // detected against it afterwards.
        ActivityController<? extends Activity> top = stack.peek();
        // Iterates a copy because finished entries are removed from the stack.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                stack.remove(c);
                log("finished " + c.get().getClass().getName());
                // Only the front is still resumed; the others were paused and stopped when
                // something was launched over them.
                if (c == top && !c.get().isDestroyed()) {
                    c.pause().stop();
                }
                if (!c.get().isDestroyed()) {
                    c.destroy();
                }
            }
        }
        // When the front changed, the activity now in front comes back from stopped, as on a
        // device.
        if (!stack.isEmpty() && stack.peek() != top) {
            stack.peek().restart().resume();
        }
    }

    private void launch(Intent intent) {
        // An intent without a component names no class to build; the permission request intent is
        // handled through the activity's request in step, so it is not logged.
        if (intent.getComponent() == null) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                log("intent with no activity of this app: " + intent);
            }
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            log("start " + cls.getName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            // Same order as on a device: the old front pauses, the new one is created and resumed,
            // then the old one stops.
            ActivityController<? extends Activity> previous = stack.peek();
            if (previous != null) {
                previous.pause();
            }
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            if (previous != null) {
                previous.stop();
            }
        } catch (ClassNotFoundException e) {
            log("no such activity: " + intent.getComponent().getClassName());
        }
    }

    /** The system's permission dialog, answered as -Dstart.permissions says (grant by default). */
    private void answer(Activity activity, ShadowActivity.PermissionsRequest request) {
        // Any value but "deny" grants, including no value at all.
        boolean grant = !"deny".equals(System.getProperty("start.permissions"));
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Grants are also recorded on the application so later permission checks see them; a
        // denial records nothing.
        if (grant) {
            Shadows.shadowOf((Application) activity.getApplicationContext()).grantPermissions(request.requestedPermissions);
        }
        log((grant ? "granted " : "denied ") + String.join(", ", request.requestedPermissions));
        // Every permission in the request gets the same result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Taps the view showing TEXT, or, for HINT=VALUE, types VALUE into the field showing HINT. */
    private void tap(String text) {
        View screen = screen(stack.isEmpty() ? null : stack.peek().get());
        // HINT=VALUE types; the split is at the first '=', so VALUE may itself contain '='.
        if (text.contains("=")) {
            View field = screen == null ? null : find(screen, text.substring(0, text.indexOf('=')).trim());
            log(field == null ? "no field: " + text : "type " + text);
            if (field instanceof TextView) {
                ((TextView) field).setText(text.substring(text.indexOf('=') + 1));
            }
            return;
        }
        View view = screen == null ? null : find(screen, text.trim());
        log(view == null ? "nothing to tap: " + text : "tap " + text);
        if (view != null) {
            // a finger on the middle of the text: the window hands the touch to whatever view is there
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The centre in window coordinates, e.g. a 200×60 view at (100, 400) is tapped at
            // (200, 430).
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // The up comes 50 ms after the down, well under the long-press timeout, so it counts
            // as a click.
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** The window in front: a showing dialog over the activity, else the activity's. */
    private static View screen(Activity front) {
        // Only the latest dialog is checked; if it is dismissed, the activity's window is used
        // even when an older dialog still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return front == null ? null : front.getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        // Invisible or gone subtrees are skipped whole, so a hidden view with the same text is
        // never chosen.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the trimmed text, or, for an empty field, its hint; the first match in
        // depth-first order wins.
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString().trim())
                || ((TextView) view).getText().length() == 0 && text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts of visible views, each as " [text]", in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void save(Activity front, View screen, String path) throws Exception {
        // The activity is drawn first; a dialog in front is drawn over it, centred, on a black dim
        // of alpha 128 of 255.
        View decor = front == null ? screen : front.getWindow().getDecorView();
        // At least 1×1, since createBitmap rejects a zero size, as for a view not laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (screen != decor) {
            canvas.drawARGB(128, 0, 0, 0);
            // Centres the dialog, e.g. a 900×600 dialog on a 1080×1920 window is drawn at (90,
            // 660).
            canvas.translate((decor.getWidth() - screen.getWidth()) / 2f, (decor.getHeight() - screen.getHeight()) / 2f);
            screen.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }

    private void log(String line) {
        // Each line carries the simulated second; before the loop it is 0.
        System.out.println("[" + second + " s] " + line);
    }
}
