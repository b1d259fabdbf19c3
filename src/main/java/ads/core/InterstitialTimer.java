/*
 * Runs a once-per-second countdown for a single activity and fires a TimerCallback each time the
 * count drops below zero. The count restarts from a list of intervals that advances one step per
 * firing and stays on its last entry. Ticks arrive on a daemon Timer thread and are posted to the
 * activity's UI thread, where all counter state changes. While the tracked activity is stopped the
 * ticks are ignored, so the countdown pauses. With waitForReady set, firing is skipped whenever
 * RemoveAdController reports adFree. Call setIntervals and setCallback before startTimer.
 */
package ads.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

import app.privacy.LogUtils;

public class InterstitialTimer implements Application.ActivityLifecycleCallbacks {

    /**
     * Counts down by baseValue per tick; with the default baseValue of 1 and one tick per second,
     * the unit is seconds.
     */
    private int currentInterval = 0;
    private int[] intervals;
    private int intervalIndex = 0;
    private Timer timer;
    private TimerTask timerTask;
    public String tag;
    public int baseValue = 1;
    /**
     * The value currentInterval restarts from after each firing. advanceIndex moves it to the next
     * entry of intervals.
     */
    private int fallbackInterval = 0;
    private TimerCallback callback;
    /**
     * When true, a due firing is skipped while RemoveAdController.getInstance().adFree is true;
     * the countdown still restarts.
     */
    public boolean waitForReady = false;
    private long intervalMillis = 10000L;
    private long lastShownTime;
    public boolean foreground = true;
    public boolean timerStarted = false;
    /**
     * Ticks are posted to this activity's UI thread, and only its own start and stop events toggle
     * foreground.
     */
    public Activity activity = null;

    public InterstitialTimer(Activity activity) {
        this.activity = activity;
        // Registering with the Application delivers lifecycle events for every activity, so the
        // callbacks below compare by identity with this.activity.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public void onForeground() {
        foreground = true;
    }

    public void onBackground() {
        foreground = false;
    }

    public void onTimeout() {}

    /**
     * Example: values {3, 5} sets intervalIndex 0 and both counters to 3. An empty or null array
     * uses fallback instead, and leaves any earlier intervals array in place for advanceIndex and
     * resetInterval to keep reading.
     */
    public void setIntervals(int[] values, int fallback) {
        intervalIndex = 0;
        if (values != null && values.length > 0) {
            intervals = values;
            fallbackInterval = values[0];
            currentInterval = values[0];
        } else {
            fallbackInterval = fallback;
            currentInterval = fallback;
        }
    }

    public void onAdClosed(Class aClass) {}

    public void setCallback(TimerCallback callback) {
        this.callback = callback;
    }

    /**
     * intervalIndex keeps growing past the end, but the lookup clamps to the last entry. With {3,
     * 5}: index 1 gives 5, index 2 and beyond also give 5.
     */
    public void advanceIndex() {
        intervalIndex++;
        if (intervals != null && intervals.length > 0) {
            if (intervalIndex < intervals.length) {
                fallbackInterval = intervals[intervalIndex];
            } else {
                fallbackInterval = intervals[intervals.length - 1];
            }
        }
    }

    public void startTimer() {
        timerStarted = true;
        if (timer == null) {
            // The daemon flag means this timer thread does not keep the process alive.
            timer = new Timer("InterstitialAd", true);
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Ticks while the activity is stopped change nothing, which pauses
                                // the countdown rather than resetting it.
                                if (foreground) {
                                    currentInterval -= baseValue;
                                    if (TextUtils.isEmpty(tag)) {
                                        LogUtils.debug("timeNum===========", String.valueOf(currentInterval));
                                    } else {
                                        LogUtils.debug("timeNum===========", tag + "：" + currentInterval);
                                    }
                                    // Fires only below zero, so a count of 3 fires on the fourth
                                    // tick. Because the first tick runs at once, that is about 3 s
                                    // after startTimer.
                                    if (currentInterval < 0) {
                                        advanceIndex();
                                        if (waitForReady) {
                                            if (!RemoveAdController.getInstance().adFree) {
                                                if (callback != null) {
                                                    callback.run();
                                                } else {
                                                    onTimeout();
                                                }
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.run();
                                            } else {
                                                onTimeout();
                                            }
                                        }
                                        // Restarts from the fallback that advanceIndex already
                                        // moved on. With {3, 5}, the second firing comes six ticks
                                        // after the first.
                                        currentInterval = fallbackInterval;
                                    }
                                }
                            }
                        });
                    }
                }
            };
        }
        // Delay 0, period 1000 ms. A second startTimer call reschedules the same TimerTask, which
        // java.util.Timer rejects with IllegalStateException.
        timer.schedule(timerTask, 0L, 1000L);
    }

    /**
     * Puts the count back to the current step without firing. Since advanceIndex runs before each
     * firing, after the first firing this reads the next entry, not the one that just ran.
     */
    public void resetInterval() {
        if (intervals != null) {
            if (intervalIndex < intervals.length) {
                currentInterval = intervals[intervalIndex];
            } else {
                currentInterval = intervals[intervals.length - 1];
            }
        } else {
            currentInterval = fallbackInterval;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (this.activity == activity) {
            onForeground();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (this.activity == activity) {
            onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {}
}
