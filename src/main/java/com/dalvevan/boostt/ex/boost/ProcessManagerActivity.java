package com.dalvevan.boostt.ex.boost;

import app.core.module.main.boost.clean.control.CleanCallback;
import app.core.module.main.boost.clean.control.CleanController;
import app.core.module.main.boost.clean.control.ResultLayoutListener;
import app.core.module.main.boost.clean.control.StateListener;
import app.core.module.main.boost.support.ui.StatusBarUtils;
import app.core.module.main.boost.support.widget.result.model.ResultData;
import app.popup.PopupLauncher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dalvevan.boostt.ex.boost.widgets.view.BoostAnimShadowText;
import com.dalvevan.boostt.ex.boost.widgets.view.RocketView;
import com.dalvevan.boostt.special.widgets.view.FontFitTextView;
import com.dalvevan.boostt.special.widgets.view.result.NewRpResultView;
import com.ralletro.gg.ls.R;
import com.ralletro.lc.tacc.PopActInteraction;

import java.lang.ref.WeakReference;

/**
 * Boost screen timeline: the rocket appears, message 5 shows the intro state one second after
 * onStart, message 8 starts cleaning at 1.8 s, the rocket exits at 5.5 s, and the end of that exit
 * animation closes the screen.
 */
public class ProcessManagerActivity
        extends FragmentActivity
        implements View.OnClickListener {

    public ViewStub resultStub;
    public NewRpResultView resultView;

    public FontFitTextView titleText;
    public View rootView;
    public View topView;
    public BoostAnimShadowText shadowText;
    public TextView ramUsedText;
    public RocketView rocketView;
    public ActivityHandler handler = new ActivityHandler(this);

    public ViewGroup taskScanParent = null;

    public CleanController cleanController;

    public int targetTranslationY = 0;
    public boolean animEnabled = false;
    public boolean cleaningInProgress = false;
    public boolean startAnimation = false;
    public boolean canStart = true;
    public boolean resultInflated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_tag_activity_process_manager);
        // The CleanController constructor in initViews reads this, so it must be set before that
        // call.
        animEnabled = false;

        initViews();

        canStart = true;

        // This must run before playIntroAnimation, which reads targetTranslationY. Both need the
        // views found in initViews.
        computeTargetOffset();
        playIntroAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Drops pending messages 5 and 8 and the delayed clean and exit steps so they cannot
            // reach views after destroy.
            handler.removeCallbacksAndMessages(null);
        }

        cleanController.release();

        // Clearing the rocket listener stops a late exit animation from calling closeActivity on a
        // destroyed activity.
        releaseRocket();

        if (resultView != null) {
            resultView = null;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped once cleaning has begun or message 5 has run, so returning to the screen does
        // not replay the intro.
        if (!cleaningInProgress && canStart && !startAnimation) {
            handler.sendEmptyMessageDelayed(5, 1000L);
        }
    }

    /**
     * Back is ignored. The screen closes only through the title tap or the end of the rocket exit
     * animation.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onStop() {
        super.onStop();
        cleanController.stop();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.custom_title_txt) {
            closeActivity();
        }
    }

    public final void closeActivity() {
        // The popup is requested before finish(), while this activity is still running.
        PopupLauncher.showPopupActivity(PopActInteraction.class, -1);
        finish();
    }

    /**
     * The offset is 45% of the display height, truncated. A 1920 px tall display gives 864 px.
     */
    public final void computeTargetOffset() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float screenHeight = displayMetrics.heightPixels;
        float screenH_45 = screenHeight * 0.45F;
        targetTranslationY = (int) screenH_45;
    }

    public final void initViews() {
        rootView = findViewById(R.id.root_view);
        taskScanParent = findViewById(R.id.task_scan_parent);

        View titleView = findViewById(R.id.process_manager_title);
        titleView.setBackgroundColor(0);

        applyStatusBarColor(0);

        rocketView = findViewById(R.id.rocket_view);

        titleText = findViewById(R.id.custom_title_txt);
        titleText.setText(getString(R.string.boost_tag_pm_task_title));
        titleText.setOnClickListener(this);

        topView = findViewById(R.id.process_top_view);
        ramUsedText = findViewById(R.id.ram_used_tv);
        resultStub = findViewById(R.id.new_result);
        shadowText = findViewById(R.id.shawdow_text);
        shadowText.setTextScale(0.75F);
        shadowText.setShadowEnabled(true);
        shadowText.setAnimEnabled(true);
        shadowText.setUnitEnabled(true);

        // animEnabled is passed by value, so later changes to the field do not reach the
        // controller.
        cleanController =
                new CleanController(this,
                                    shadowText,
                                    ramUsedText,
                                    rocketView,
                                    animEnabled);

        cleanController
                .setCleanedText(getResources()
                              .getString(R.string.boost_tag_result_cleaned_text_info));

        cleanController.setStateListener(new StateListener(this));
    }

    /**
     * Scan display and shadow animation are stopped before the clean starts. cleaningInProgress
     * then keeps onStart from scheduling message 5 again.
     */
    public final void startCleaning() {
        rocketView.startFinish();
        cleanController.setRunning(false);
        cleanController.stop();
        shadowText.clearAnimation();
        cleaningInProgress = true;

        CleanController.CleanState cleanState =
                new CleanController.CleanState();

        cleanState.cleaningText = getString(R.string.boost_tag_result_cleaning_text_info);
        cleanState.cleanedText = getString(R.string.boost_tag_result_cleaned_text_info);
        cleanState.size = 0L;
        cleanState.percent = 0;

        CleanCallback callback = new CleanCallback(this);
        cleanController.startClean(cleanState, callback);
        ramUsedText.setBackgroundColor(getResources().getColor(R.color.transparent));
        ramUsedText.setIncludeFontPadding(false);
        cleanController.setProgress(0);
    }

    public final void showCleanedResult() {
        ramUsedText.setVisibility(View.VISIBLE);
        // An unfinished scan is ended with size 0, and its current percent is shown before
        // cleaning starts.
        if (cleanController.isScanning()) {
            cleanController.updateScan(false, 0L);
            shadowText.setLabelText(getResources()
                                .getString(R.string.boost_tag_result_cleaned_text_info));
            shadowText.setPercent(cleanController.getPercent());
        }
        startCleaning();
    }

    public final void showFinalState() {
        cleanController.setRunning(true);
        topView.setVisibility(View.VISIBLE);
        shadowText.setVisibility(View.VISIBLE);
        ramUsedText.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets the controller to unfinished and shows the header and percent text. The RAM text
     * stays hidden until cleaning begins.
     */
    public final void showIntroState() {
        cleanController.prepare();
        cleanController.setFinished(false);
        showFinalState();
        shadowText.setVisibility(View.VISIBLE);
        ramUsedText.setVisibility(View.INVISIBLE);
    }

    public final void showResultState() {
        showCleanedResult();
        shadowText.setVisibility(View.VISIBLE);
        topView.setVisibility(View.VISIBLE);
    }

    public final void playIntroAnimation() {
        // The root starts pushed down by targetTranslationY. showIdleState moves it back to 0.
        rootView.setTranslationY(targetTranslationY);

        // When startAnimation is set, the rocket sequence is skipped and the result is shown at
        // once.
        if (!startAnimation) {

            rocketView.startAppear();

            handler
                    .postDelayed(new Runnable() {

                                     @Override
                                     public void run() {
                                         handler.sendMessage(handler.obtainMessage(8,
                                                                                   null));
                                     }
                                 },
                                 1800L);

            handler
                    .postDelayed(new Runnable() {

                                     @Override
                                     public void run() {
                                         rocketView.startExit();
                                     }
                                 },
                                 5500L);

            rocketView.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    ProcessManagerActivity.finishAfterAnimation(ProcessManagerActivity.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

        } else {
            showIdleState();
        }
    }

    public final void showIdleState() {
        int bg_blue_color = R.color.process_manager_bg_blue;

        // One color resource drives the status bar, the scan parent and the rocket background so
        // they match.
        applyWindowColor(bg_blue_color);
        rootView.setTranslationY(0);
        taskScanParent.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                                                                 bg_blue_color));
        rocketView.setBackground(ContextCompat.getColor(getApplicationContext(),
                                                        bg_blue_color));

        rocketView.pause();

        inflateResultView();
    }

    public void applyStatusBarColor(int color) {
        ViewGroup target = findViewById(R.id.root_layout);
        StatusBarUtils.setStatusBarColor(this, target, color);
    }

    /**
     * id is a color resource id, as showIdleState passes it, and goes to setStatusBarColorRes.
     */
    public final void applyWindowColor(int id) {
        ViewGroup target = findViewById(R.id.root_layout);

        StatusBarUtils.setStatusBarColorRes(this,
                                   target,
                                   id);
    }

    public final void releaseRocket() {
        if (rocketView != null) {
            rocketView.setAnimationListener(null);
            rocketView.releaseBitmaps();
        }
    }

    /**
     * Static and holding the activity weakly, so queued messages do not keep a finished activity
     * in memory. Messages that arrive after it is collected are dropped.
     */
    public static class ActivityHandler
            extends Handler {
        public final WeakReference<ProcessManagerActivity> activityRef;

        public ActivityHandler(ProcessManagerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProcessManagerActivity activity = this.activityRef.get();
            if (activity != null) {
                // 5: leave the start delay, 8: show the cleaned result
                switch (msg.what) {
                    case 5:
                        // Cleared first so a later onStart does not send message 5 again.
                        activity.canStart = false;
                        activity.showIntroState();
                        break;
                    case 8:
                        activity.showResultState();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public final void inflateResultView() {
        // A ViewStub can be inflated only once, hence the flag.
        if (!resultInflated) {
            if (resultStub != null) {
                resultStub.inflate();
                resultInflated = true;
            }
        }

        String memStg = shadowText.getValueText();
        float memValue = 0;

        // Empty value text counts as 0.
        if (!TextUtils.isEmpty(memStg)) {
            memValue = Float.parseFloat(memStg);
        }

        ResultData data = new ResultData();
        String msg = null;

        if (startAnimation) {
            msg = getString(R.string.result_effect_process_complete_top_title);
        }
        data.title = msg;
        data.size = memValue;
        data.unit = shadowText.getUnitText();

        resultView =
                findViewById(R.id.result_layout_new);

        resultView.getViewTreeObserver()
                  .addOnGlobalLayoutListener(new ResultLayoutListener(this));

        resultView.setResultData(data);
    }

    /**
     * The rocket exit animation's listener calls this when the animation ends.
     */
    public static void finishAfterAnimation(final ProcessManagerActivity activity) {
        activity.closeActivity();
    }
}
