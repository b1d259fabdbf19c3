package app.core.module.main.boost.clean.control;

import com.dalvevan.boostt.ex.boost.ProcessManagerActivity;

/**
 * Called by CleanController when a clean has finished: the screen switches to its result state.
 */
public class CleanCallback {
    public final ProcessManagerActivity activity;

    public CleanCallback(ProcessManagerActivity activity) {
        this.activity = activity;
    }

    public void onCleanFinished(long cleanedSize) {
        // Runs on the main thread, from CleanController's handler. The flag is set before the idle
        // state shows.
        activity.startAnimation = true;
        activity.showIdleState();
    }
}
