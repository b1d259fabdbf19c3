package app.core.module.main.boost.clean.control;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalvevan.boostt.ex.boost.widgets.view.BoostAnimShadowText;
import com.dalvevan.boostt.ex.boost.widgets.view.RocketView;
import com.ralletro.gg.ls.R;

import java.util.List;
import java.util.Locale;

/**
 * Reads the phone's memory and cleans it. The scan counts the figure up to the memory in use.
 * The clean stops the background processes, then counts the figure up to the memory freed since
 * it began, re-reading the phone every step, and reports the end to its callback.
 */
public class CleanController {

    /**
     * Start state of a clean: the labels while and after cleaning, and the size and percent the
     * figure starts from.
     */
    public static class CleanState {
        public String cleaningText;
        public String cleanedText;
        public long size;
        public int percent;
    }

    /**
     * scanEnd runs this long after prepare, if the controller is running.
     */
    public static final long SCAN_DURATION = 600L;
    // 50 steps of 40 ms: a clean takes 2 s, so it ends well before the rocket's exit.
    public static final long STEP_DELAY = 40L;
    /**
     * Progress shows 2, 4 … 98 over 49 steps, and the 50th step finishes the clean.
     */
    public static final int PROGRESS_STEP = 2;

    public final FragmentActivity activity;
    public final BoostAnimShadowText shadowText;
    public final TextView ramText;
    public final RocketView rocketView;
    public final boolean animEnabled;
    public final ActivityManager activityManager;
    /**
     * Main looper, so every step and every view update runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public String cleanedText;
    public StateListener stateListener;
    public CleanState cleanState;
    public CleanCallback callback;
    public boolean running = false;
    public boolean scanning = false;
    public boolean finished = false;
    public int percent;
    public int progress;
    public long totalMem;
    public long availMem;
    public long usedMem;
    public long availBefore;
    public long cleanedSize;

    public CleanController(FragmentActivity activity, BoostAnimShadowText shadowText, TextView ramText,
                           RocketView rocketView, boolean animEnabled) {
        this.activity = activity;
        this.shadowText = shadowText;
        this.ramText = ramText;
        this.rocketView = rocketView;
        this.animEnabled = animEnabled;
        this.activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            // When not running, the figure is left mid-count and scanning stays true.
            if (running) {
                updateScan(false, usedMem);
            }
        }
    };

    public final Runnable cleanStep = new Runnable() {
        @Override
        public void run() {
            readMemory();
            // Memory freed since the clean began; it can only grow on screen.
            long freed = Math.max(0L, availMem - availBefore);
            if (freed > cleanedSize) {
                cleanedSize = freed;
                shadowText.targetValue = cleanedSize;
                shadowText.animateToTarget();
            }
            // The clean finishes at 98 + 2, so the label never shows 100%.
            if (progress + PROGRESS_STEP >= 100) {
                finishClean();
            } else {
                setProgress(progress + PROGRESS_STEP);
                // Posts itself again until finished; stop() removes it.
                handler.postDelayed(this, STEP_DELAY);
            }
        }
    };

    public void setCleanedText(String cleanedText) {
        this.cleanedText = cleanedText;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public final void readMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        totalMem = info.totalMem;
        availMem = info.availMem;
        // Clamped at 0. Example: 8 GB total and 2 GB free give 6 GB used and percent 75.
        usedMem = Math.max(0L, totalMem - availMem);
        percent = totalMem > 0 ? (int) (usedMem * 100 / totalMem) : 0;
        ramText.setText(activity.getString(R.string.boost_tag_ram_used_info,
                                           toGb(usedMem), toGb(totalMem)));
    }

    /**
     * In GB of 1024 MB, as the figure counts.
     */
    public static String toGb(long bytes) {
        // Example: 1610612736 bytes gives "1.5 GB". Locale.US keeps the decimal point a dot.
        return String.format(Locale.US, "%.1f GB", bytes / 1073741824F);
    }

    /**
     * Starts the scan: the figure counts from 0 up to the memory in use.
     */
    public void prepare() {
        readMemory();
        scanning = true;
        shadowText.setLabelText(activity.getString(R.string.boost_tag_result_scanning_text_info));
        shadowText.setSize(0L);
        shadowText.targetValue = usedMem;
        shadowText.animateToTarget();
        handler.postDelayed(scanEnd, SCAN_DURATION);
    }

    /**
     * Ends or continues the scan. A size above 0 is shown as the scan's result.
     */
    public void updateScan(boolean scanning, long size) {
        this.scanning = scanning;
        if (!scanning) {
            handler.removeCallbacks(scanEnd);
        }
        // A size of 0 or less leaves the figure and the label as they are.
        if (size > 0) {
            shadowText.setSize(size);
            shadowText.setLabelText(activity.getString(R.string.boost_tag_result_used_text_info));
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    public int getPercent() {
        return percent;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void startClean(CleanState state, CleanCallback callback) {
        this.cleanState = state;
        this.callback = callback;
        finished = false;
        progress = 0;
        // The figure starts at the state's size and rises above it only when more memory is freed.
        cleanedSize = state.size;
        readMemory();
        // Free memory is read before the kill, so the kill's effect counts as freed.
        availBefore = availMem;
        killBackgroundProcesses();
        shadowText.setLabelText(state.cleaningText);
        shadowText.setSize(state.size);
        handler.postDelayed(cleanStep, STEP_DELAY);
    }

    /**
     * Stops the background processes of other apps (KILL_BACKGROUND_PROCESSES).
     */
    public final void killBackgroundProcesses() {
        List<ActivityManager.RunningAppProcessInfo> processes =
                activityManager.getRunningAppProcesses();
        // No process list means nothing is stopped.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A higher importance number means less important, so only processes ranked below a
            // running service are stopped.
            if (process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                    && process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    // The app's own package is never stopped.
                    if (!pkg.equals(activity.getPackageName())) {
                        // Needs the KILL_BACKGROUND_PROCESSES permission.
                        activityManager.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
    }

    /**
     * Progress of the clean, 0 to 100, shown after the cleaning label.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // Before the first clean there is no state, so only the number is kept.
        if (cleanState != null) {
            shadowText.setLabelText(cleanState.cleaningText + " " + progress + "%");
        }
    }

    public final void finishClean() {
        progress = 100;
        finished = true;
        // The figure settles on the exact amount freed, which the result card reads.
        shadowText.setSize(cleanedSize);
        // Needs startClean to have run. The state's text wins over setCleanedText.
        shadowText.setLabelText(cleanState.cleanedText != null ? cleanState.cleanedText : cleanedText);
        if (stateListener != null) {
            stateListener.onCleanFinished();
        }
        if (callback != null) {
            callback.onCleanFinished(cleanedSize);
        }
    }

    /**
     * Halts the scan and the clean; the figure keeps its value.
     */
    public void stop() {
        // A null token removes everything posted on this handler, both the scan end and the clean
        // steps.
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
        // Cleared after stop, so no pending step can reach them.
        stateListener = null;
        callback = null;
    }
}
