/*
 * Counts started activities to detect the app returning to the foreground, and at that moment may
 * show a splash ad on MainActivity, at most once per splashIntervalMs. The counter rises in
 * onActivityStarted and falls in onActivityStopped, so it reaches 1 only on the transition from
 * zero started activities. The instance has to be registered for activity lifecycle callbacks for
 * any of this to run.
 */
package f.game;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.soltalia.sand.MainActivity;

import ads.core.AdFacade;
import f.channel.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听前后台切换，回到前台时按间隔展示开屏广告
 */
public class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    // 存储 Activity 个数
    public int startedCount = 0;

    // Activity 对象
    public List<AppCompatActivity> activities = new ArrayList<>();

    // 开屏广告时间间隔，默认 5 秒
    public long splashIntervalMs = 5000;
    public long lastSplashTime = 0;  // 最后一次弹开屏广告时间

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        this.activities.clear();
        ++this.startedCount;
        // Only the 0 to 1 transition counts as coming back to the foreground. Moving between
        // activities keeps the count above 0, because the next activity starts before the previous
        // one stops.
        if (this.startedCount == 1) {
            // 开屏广告 5 秒内只显示一次
            if (activity instanceof MainActivity && isSplashIntervalElapsed()) {
                if (ChannelUtils.isAdAllowed(activity)) {
                    if (AdFacade.shouldShowSplashOnResume(activity)) {
                        AdFacade.showSplash(activity, "backToFrontSplash", null);
                    }
                }
                // The timestamp is refreshed whenever MainActivity passes the interval check, even
                // when the channel or AdFacade blocked the ad. Blocked attempts therefore also
                // restart the interval.
                this.lastSplashTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 开屏广告时间是否已过
     */
    public final boolean isSplashIntervalElapsed() {
        // The comparison is strictly greater. With splashIntervalMs 5000 and lastSplashTime
        // 100000, a return at 105000 shows nothing and one at 106000 qualifies. The initial value
        // of 0 makes the first check pass.
        return (System.currentTimeMillis() - this.lastSplashTime) > this.splashIntervalMs;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        --this.startedCount;
        if (this.startedCount == 0) {
            // 程序退到后台
            if (activity instanceof MainActivity) {
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
