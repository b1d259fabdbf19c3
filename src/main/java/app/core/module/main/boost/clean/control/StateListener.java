package app.core.module.main.boost.clean.control;

import com.dalvevan.boostt.ex.boost.ProcessManagerActivity;

/**
 * Tells the screen when its clean is over, so it no longer counts as in progress.
 */
public class StateListener {
    public final ProcessManagerActivity activity;

    public StateListener(ProcessManagerActivity activity) {
        this.activity = activity;
    }

    public void onCleanFinished() {
        activity.cleaningInProgress = false;
    }
}
