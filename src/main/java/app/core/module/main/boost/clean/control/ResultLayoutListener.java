package app.core.module.main.boost.clean.control;

import android.view.ViewTreeObserver;

import com.dalvevan.boostt.ex.boost.ProcessManagerActivity;

/**
 * Fades the result card in once it has been laid out, then stops listening.
 */
public class ResultLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ProcessManagerActivity activity;

    public ResultLayoutListener(ProcessManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.resultView == null) {
            return;
        }
        activity.resultView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.resultView.setAlpha(0F);
        activity.resultView.animate().alpha(1F).setDuration(200L);
    }
}
