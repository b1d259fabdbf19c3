/*
 * Shows a charging popup sized to the screen width minus 20dp, filled from the sticky battery
 * broadcast with the level, a charging-state title, a warning tip, a level-based icon and a
 * seconds counter. onCreate registers ChargeStateReceiver for the app's own connect and disconnect
 * actions. initView then binds the views, paints them through updateBatteryUI and starts a
 * background thread that posts the formatted elapsed time to the UI every second. Each received
 * action repaints the battery state, and a disconnect also stops the counter. A shared splash ad
 * is shown into the ad container, with its listener attached in onResume and removed in onPause.
 */
package com.garnevia.locker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.sdk.splash.SplashAdHolder;
import ads.core.DisplayUtils;
import ads.sdk.splash.core.SplashAdListener;
import ads.sdk.splash.core.SplashAdLoader;

import com.garnevia.xg.ls.R;

public class PowerChargeActivity extends BasePopAct {

    /**
     * Static, so one value is shared by every instance; it is set only through BeginCharging and
     * FinishCharging.
     */
    private static boolean mBeginCharge = false;

    private TextView mTvBatteryLevel, mTvWarningSummary, mTvChargeTime, mTvChargedLevel;
    private ImageView mImgBatteryIcon, mImgWarningTip;
    private TextView mTvWarningTitle;

    /**
     * Loop condition for the counter thread; clearing it lets the thread leave its loop after the
     * current sleep.
     */
    private boolean bChargeTimeThreadRunning;
    private Thread mChargeTimeThread;
    private View mAdView = null;
    /**
     * Seconds counted since refreshChargeTime last reset it; the counter thread both increments it
     * and reads it to build the label.
     */
    private long lChargeTime = 0;

    /**
     * Custom action strings, not system actions, that ChargeStateReceiver listens for; the popup
     * reacts only when something in the app broadcasts them.
     */
    public static final String event_power_connected = "event_power_connected";
    public static final String event_power_disConnected = "event_power_disConnected";

    public ChargeStateReceiver mUIChangingReceiver;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_close) {
                finish();
            }
        }
    };

    public static void BeginCharging(Context context, Intent intent) {
        mBeginCharge = true;
    }

    public static void FinishCharging(Context context, Intent intent) {
        mBeginCharge = false;
    }


    /**
     * Reads one int extra from the sticky ACTION_BATTERY_CHANGED intent. Registering a null
     * receiver returns the last sticky broadcast without subscribing. A null result means none
     * exists yet, so defaultValue is returned.
     */
    private int getBatteryStatus(final Context context, final String infoName, final int defaultValue) {
        final int result;
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (null == intent) {
            result = defaultValue;
        } else {
            result = intent.getIntExtra(infoName, defaultValue);
        }
        return result;
    }

    //获取电池百分比
    private int getLevel(final Context context) {
        // Default 0 makes a missing broadcast show 0%, which also selects the low icon and shows
        // the warning tip.
        return getBatteryStatus(context, BatteryManager.EXTRA_LEVEL, 0);
    }


    private void initEvent() {
        findViewById(R.id.btn_close).setOnClickListener(onClick);
    }

    @Override
    public int getLayoutXml() {
        return R.layout.activity_power_charge;
    }

    private void initView() {
        mTvBatteryLevel = findViewById(R.id.tv_battery_level);
        mTvWarningSummary = findViewById(R.id.tv_warning_summary);
        mTvChargeTime = findViewById(R.id.tv_charge_time);
        mTvChargedLevel = findViewById(R.id.tv_charged_level);
        mImgBatteryIcon = findViewById(R.id.img_battery_icon);
        mImgWarningTip = findViewById(R.id.img_warning_tip);
        mTvWarningTitle = findViewById(R.id.tv_warning_title);
        updateBatteryUI();
        refreshChargeTime();
    }

    private boolean isCharging(final Context context) {
        // Default -1 matches neither status, so a missing broadcast reads as not charging; a full
        // battery still counts as charging.
        final int status = getBatteryStatus(context, BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    private void refreshChargeTime() {
        // The counter restarts from zero on each call, so the label shows time since this popup
        // started it, not how long the device has been charging.
        bChargeTimeThreadRunning = true;
        lChargeTime = 0;
        // The thread object is created only once and is then started by the call below.
        if (null == mChargeTimeThread) {
            mChargeTimeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (bChargeTimeThreadRunning) {
                        try {
                            // Text is built on this thread but set through runOnUiThread because
                            // views may only be touched on the main thread; at 3725 seconds the
                            // label reads 1小时2分5秒.
                            final String text = formatSeconds(lChargeTime);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTvChargeTime.setText(text);
                                }
                            });
                            Thread.sleep(1000);
                            lChargeTime++;
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the loop keeps running until the flag
                            // is cleared.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        mChargeTimeThread.start();
    }



    private void registerUIChargeReceiver(){
        // The guard keeps the same receiver from being registered twice.
        if (mUIChangingReceiver!=null){
            return;
        }
        IntentFilter f = new IntentFilter();
        f.addAction(event_power_connected);
        f.addAction(event_power_disConnected);
        mUIChangingReceiver = new ChargeStateReceiver();
        registerReceiver(mUIChangingReceiver, f);
    }


    private void stopRefreshChargeTime() {
        if (null != mChargeTimeThread) {
            bChargeTimeThreadRunning = false;
        }
    }

    private void unregisterUIChargeReceiver(){
        if (mUIChangingReceiver == null){
            return;
        }
        unregisterReceiver(mUIChangingReceiver);
        // Nulling the field makes a second call return early and lets registerUIChargeReceiver
        // register again.
        mUIChangingReceiver=null;
    }

    //更新界面UI
    private void updateBatteryUI() {
        // Level and charging state are read fresh on each call, so the same method serves the
        // first paint and every receiver update.
        final int level = getLevel(this);
        mTvBatteryLevel.setText(level + "%");
        mTvChargedLevel.setText(level + "%");

        if (isCharging(this)) {
            mTvWarningTitle.setText(getResources().getString(R.string.charge_state_charging));
        } else {
            mTvWarningTitle.setText(getResources().getString(R.string.charge_state_not_charging));
        }

        // Thresholds: the warning tip shows at 10 or below, and the summary shows only at 100 or
        // more (INVISIBLE keeps its space). The icon is low up to 30, medium from 31 to 60, high
        // from 61 to 99 and full at exactly 100; a level above 100 leaves the icon unchanged. At
        // 45, the medium icon shows, the tip is gone and the summary is hidden.
        if (level <= 10) {
            mImgWarningTip.setVisibility(View.VISIBLE);
        } else {
            mImgWarningTip.setVisibility(View.GONE);
        }
        if (level >= 100) {
            mTvWarningSummary.setVisibility(View.VISIBLE);
        } else {
            mTvWarningSummary.setVisibility(View.INVISIBLE);
        }
        if (level <= 30) {
            mImgBatteryIcon.setImageResource(R.drawable.ic_battery_low);
        } else if (level <= 60) {
            mImgBatteryIcon.setImageResource(R.drawable.ic_battery_medium);
        } else if (level < 100) {
            mImgBatteryIcon.setImageResource(R.drawable.ic_battery_high);
        } else if (level == 100) {
            mImgBatteryIcon.setImageResource(R.drawable.ic_battery_full);
        }

        // The animation is touched only below 100 and only for animatable icons: it is started
        // while charging and stopped otherwise.
        if (level < 100 && mImgBatteryIcon.getDrawable() instanceof Animatable) {
            Animatable animatable = (Animatable) mImgBatteryIcon.getDrawable();
            if (isCharging(this)) {
                animatable.start();
            } else {
                animatable.stop();
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content width is the screen width minus a 10dp margin on each side
        int px10 = DisplayUtils.dipToPx(this, 10f);

        int widthPixel = getResources().getDisplayMetrics().widthPixels;
        // With 1080 pixels of width and a 10dp margin converting to 30 pixels, the content gets
        // 1080 - 60 = 1020 pixels.
        int adWidthPixel = widthPixel - px10 * 2;
       RelativeLayout mRlCharge = findViewById(R.id.rl_popup_content);
        RelativeLayout.LayoutParams mLp = (RelativeLayout.LayoutParams) mRlCharge.getLayoutParams();
        mLp.width = adWidthPixel;
        mRlCharge.setLayoutParams(mLp);

        // The receiver is registered before initView starts the counter. initView finds the views
        // before calling updateBatteryUI, which dereferences them.
        registerUIChargeReceiver();
        initView();
        initEvent();

    }

    @Override
    public void ShowAd(){
        // With no cached ad, the flag marks that this activity asked for a load, so the onLoaded
        // callback set in onResume shows and reports the ad once it arrives.
        if (SplashAdHolder.splashAd == null) {
            isRestartProcess = true;
            SplashAdLoader.load(this);
        }
        // The shared ad gets this activity as its host and is drawn into this activity's ad
        // container.
        SplashAdHolder.splashAd.hostActivity = this;
        SplashAdHolder.splashAd.showInto(findViewById(R.id.rl_ad_container));
    }


    public String formatSeconds(long seconds){
        // Splits into hours, minutes and seconds with no zero padding: 3725 gives hour 1,
        // remainder 125, minute 2 and second 5.
        int hour = (int)(seconds/3600);
        String hour_s = String.valueOf(hour);
        long temp = seconds - hour*3600;
        int min = (int)(temp/60);
        String min_s = String.valueOf(min);
        String sec_s = String.valueOf((int)(temp%60));
        return hour_s+"小时"+min_s+"分"+sec_s+"秒";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the flag stop broadcasts and counter updates from reaching a
        // destroyed activity; the thread exits after its current sleep.
        unregisterUIChargeReceiver();
        stopRefreshChargeTime();
    }

    /**
     * An inner, non-static class, so it can call onActionReceived on its activity; broadcasts with
     * an empty action are dropped.
     */
    public class ChargeStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)){
                onActionReceived(action);
            }
        }
    }

    public void onActionReceived(String action){
        if (!TextUtils.isEmpty(action)){
            // A connect only repaints and leaves the counter running; a disconnect repaints and
            // stops the counter.
            if (action.equals(event_power_connected)){
                updateBatteryUI();
            }else if (action.equals(event_power_disConnected)){
                updateBatteryUI();
                stopRefreshChargeTime();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The ad holder is shared, so the listener is removed here to keep callbacks from reaching
        // this paused activity.
        if (SplashAdHolder.splashAd != null) {
            SplashAdHolder.splashAd.listener = null;
            SplashAdHolder.splashAd.resumed = false;
            SplashAdHolder.splashAd.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SplashAdHolder.splashAd != null) {
            // A new listener is set on each resume. onShown redraws the ad into this container.
            // onLoaded acts only when this activity triggered the load in ShowAd, and it clears
            // the flag so the ad is shown and reported once.
            SplashAdHolder.splashAd.listener = new SplashAdListener() {

                @Override
                public void onShown() {
                    if (!isFinishing() && SplashAdHolder.splashAd != null) {
                        SplashAdHolder.splashAd.showInto(findViewById(R.id.rl_ad_container));
                    }
                }

                @Override
                public void onLoaded() {
                    if (isRestartProcess && !isFinishing() && SplashAdHolder.splashAd != null) {
                        isRestartProcess = false;
                        SplashAdHolder.splashAd.showInto(findViewById(R.id.rl_ad_container));
                        SplashAdLoader.reportShown(PowerChargeActivity.this);
                    }
                }
            };
            SplashAdHolder.splashAd.resumed = true;
            SplashAdHolder.splashAd.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag means a load that finishes after the popup stops is not shown or
        // reported on a later resume.
        isRestartProcess = false;
    }
}
