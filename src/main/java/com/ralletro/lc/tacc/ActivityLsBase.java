/*
 * Hosts the lock screen and also dispatches popup screens. onCreate and onNewIntent read the
 * launch intent through parseIntentStatus, which returns an AdType and may move mLockScreenState
 * out of UNKNOWN. process then does one of two things. For LOCK_SCREEN it builds the lock UI in
 * place: clock, settings button, ad area and slide-to-unlock view. For a popup type it launches
 * the matching activity, but only while the keyguard is unlocked. While resumed in LOCK_SCREEN
 * mode a handler task refreshes the clock every second until onPause. onDestroy shows an
 * interstitial only if the screen is on, the device is unlocked and the mode was LOCK_SCREEN.
 */
package com.ralletro.lc.tacc;

import ads.core.AdFacade;
import app.lockscreen.LockScreenMgr;
import app.popup.PopupLauncher;
import app.popup.PopupMgr;
import app.privacy.ApkInstaller;
import app.privacy.LogUtils;
import app.privacy.SharedPrefUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnevia.locker.activity.PowerChargeActivity;
import com.garnevia.locker.activity.SplashAdMiddleActivity;
import com.garnevia.locker.activity.WifiConnectActivity;
import com.mirotro.cmlib.bdad.BdAdMgr;
import com.ralletro.gg.ls.R;
import com.ralletro.lc.ctv.CustomUnLockView;
import com.woton.ExternalActivityManager;
import com.woton.FallbackConfig;
import com.woton.ads.internal.GlobalAdsControllerImpl;
import com.woton.utils.ToolHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedList;

public class ActivityLsBase extends AppCompatActivity {
    /**
     * Set in onPause and cleared in onResume. The clock task stops re-posting itself while this is
     * true.
     */
    private boolean isPause;
    /**
     * Holds the most recently created instance. Any instance's onDestroy resets it to null.
     */
    private static ActivityLsBase sInstance = null;
    public CustomUnLockView mUnlockView;
    private static final String TAG = ActivityLsBase.class.getSimpleName();
    /**
     * Type chosen from the latest intent. It starts as POPUP_NONE and stays so when onCreate finds
     * the activity already finishing.
     */
    private PopupLauncher.AdType mStatus = PopupLauncher.AdType.POPUP_NONE;
    /**
     * Copy of mStatus taken at each process call and published to FallbackConfig.showType.
     */
    private PopupLauncher.AdType mStatus_b = PopupLauncher.AdType.POPUP_NONE;
    /**
     * Intent extra holding an int mode: 1 shows the lock screen, 2 reads an Intent from
     * KEY_TARGET. Any other value falls through to the default type.
     */
    public static final String KEY_AD_TYPE2 = "_wt_ea_type";
    public static final String KEY_TARGET = "_wt_target_";
    public static final int VALUE_AD_TYPE2_TARGET = 2;
    public static final int VALUE_AD_TYPE2_LOCK_ADS = 1;


    /**
     * Ad-slot names queued by "standalone_ads_page" intents. It is created in onCreate before
     * parseIntentStatus can offer to it.
     */
    private Deque<String> mDeque;
    private Display mDisplay;
    private KeyguardManager mKeyguardManager;

    private View mContentView;
    private ImageView mSettingBtn;
    private TextView mTimerText;
    private TextView mDate;
    public enum LockScreenState {
        UNKNOWN,
        CONTENT_PAGE,
        ADS_PAGE
    }
    /**
     * Moves out of UNKNOWN only once. Every branch that sets it checks for UNKNOWN first, so the
     * first page kind seen sticks for the life of the instance.
     */
    private LockScreenState mLockScreenState = LockScreenState.UNKNOWN;
    private Handler handler=new Handler();
    /**
     * next_ad value copied from a standalone ads target. It stays 0 otherwise and is forwarded by
     * gotoTarget.
     */
    private int mNext=0;
    private Runnable task=new Runnable() {
        @Override
        public void run() {
            // Re-posting comes before refreshTime, so the one-second period does not include the
            // refresh work. Once paused, a run already queued still refreshes once and then stops.
            if (!isPause) {
                handler.postDelayed(this, 1000);//设置循环时间，此处是1秒
            }
            refreshTime();
        }
    };

    /**
     * On API 26, Activity.onCreate throws for a translucent or floating activity with a fixed
     * orientation. Resetting the private mActivityInfo orientation to UNSPECIFIED by reflection
     * avoids that. It returns false and logs if the field is missing or inaccessible.
     */
    @SuppressLint("NewApi")
    private boolean fixOrientation() {
        boolean result;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            LogUtils.debug(TAG, "fixOrientation ex=" + e.toString());
        }
        return result;
    }

    /**
     * Passes mNext on as next_ad, then finishes so Back does not return here.
     */
    private void gotoTarget(Class<?> target) {
        LogUtils.debug(TAG, "gotoTarget:" + target.getCanonicalName());
        Intent intent = new Intent(this, target);
        intent.putExtra("next_ad", mNext);
        startActivity(intent);
        finish();
    }

    /**
     * Example: mode 2 with a target whose action is "standalone_ads_page" and whose data authority
     * is "foo". "foo" is queued, the state goes UNKNOWN→ADS_PAGE, and getAdType2("foo") is
     * returned. A missing mode extra finishes a still-UNKNOWN instance and returns
     * getDefaultType().
     */
    public final PopupLauncher.AdType parseIntentStatus(Intent intent) {
        LogUtils.debug(TAG, "this.mLockScreenState = " + mLockScreenState);
        if(intent.hasExtra(KEY_AD_TYPE2))
        {
            // The default 1 applies only when the extra exists but is not an int, because hasExtra
            // has already been checked.
            int actValue=intent.getIntExtra(KEY_AD_TYPE2, VALUE_AD_TYPE2_LOCK_ADS);
            LogUtils.debug(TAG, "_wt_ea_type = " + actValue);
                if (actValue==VALUE_AD_TYPE2_LOCK_ADS)
                {
                    if (mLockScreenState != LockScreenState.ADS_PAGE) {
                        if (mLockScreenState == LockScreenState.UNKNOWN) {
                            mLockScreenState = LockScreenState.CONTENT_PAGE;
                        }
                    }
                    return PopupLauncher.AdType.LOCK_SCREEN;
                }else if (actValue==VALUE_AD_TYPE2_TARGET)
                {
                    // A null target leaves action null and lands in the final else branch. There
                    // the failed startActivity is caught.
                    Intent targetIntent=intent.getParcelableExtra(KEY_TARGET);
                    String action = null;

                    if (targetIntent != null) {
                        action = targetIntent.getAction();
                    }

                    if (!TextUtils.isEmpty(action)) {
                        LogUtils.debug(TAG, "action = " + action);
                    }

                    if (!TextUtils.isEmpty(action) && TextUtils.equals(action, "content_page")) {
                        if (mLockScreenState != LockScreenState.ADS_PAGE) {
                            if (mLockScreenState == LockScreenState.UNKNOWN) {
                                mLockScreenState = LockScreenState.CONTENT_PAGE;
                            }
                        }
                        return PopupLauncher.AdType.LOCK_SCREEN;
                    }else if (!TextUtils.isEmpty(action) && TextUtils.equals(action, "standalone_ads_page")) {
                        // This branch needs a data URI on the target, because its authority names
                        // the ad slot passed to getAdType2.
                        mNext = targetIntent.getIntExtra("next_ad", 0);
                        String actType=targetIntent.getData().getAuthority();
                        LogUtils.debug(TAG, "actType = " + actType+",next_ad="+mNext);
                        mDeque.offer(actType);
                        if (mLockScreenState == LockScreenState.UNKNOWN) {
                            mLockScreenState = LockScreenState.ADS_PAGE;
                        }
                        return PopupLauncher.getAdType2(actType);
                    }else{
                        try {
                                // Any other action is treated as an ordinary intent to launch. Any
                                // failure from it is only printed.
                                startActivity(targetIntent);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        // A fresh instance with nothing of its own to show closes. An instance
                        // already showing a page stays open.
                        if (mLockScreenState == LockScreenState.UNKNOWN) {
                            LogUtils.debug(TAG, "UNKNOWN finish()1 ");
                            finish();
                        }
                    }
                }
        }
        else{
            if (mLockScreenState == LockScreenState.UNKNOWN) {
                LogUtils.debug(TAG, "UNKNOWN finish()2 ");
                finish();
            }
        }

        return getDefaultType();
    }

    public PopupLauncher.AdType getDefaultType() {
        return PopupLauncher.AdType.POPUP_NONE;
    }

    /**
     * Immersive full screen with the wallpaper behind and a translucent status bar. On API 28+ the
     * layout may also extend into short-edge display cutouts. setConvertToTranslucentWindow undoes
     * most of this.
     */
    @SuppressLint("InlinedApi")
    public final void setupFullscreenWindow() {
        Window window = getWindow();
        if (window != null) {
            ToolHelper.convertFromTranslucent(this);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        }
    }

    @SuppressLint("InlinedApi")
    private void initView(boolean fullscreen) {
        Window win = getWindow();
        // Only the onCreate path passes fullscreen true. In that case the window dismisses the
        // keyguard, shows over it (setShowWhenLocked on API 27+, the flag before that) and becomes
        // a translucent TYPE_PHONE window.
        if (fullscreen && win != null) {
            win.setBackgroundDrawable(null);
            int flag = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            win.addFlags(flag);
            if (Build.VERSION.SDK_INT >= 27) {
                setShowWhenLocked(true);
            } else {
                win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            win.getDecorView().setSystemUiVisibility(uiFlags);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            WindowManager.LayoutParams layoutParams = win.getAttributes();
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            win.setAttributes(layoutParams);

        }
        LogUtils.info(TAG, "aaaaaaaaa!");
        // Views are looked up only after this inflate. initAd and refreshTime come after the
        // lookups because both write into these views.
        setContentView(R.layout.activity_lock_screen);
//获得控件
        mTimerText = findViewById(R.id.tv_system_time);
        mDate = findViewById(R.id.tv_date);
        mSettingBtn = findViewById(R.id.lock_settings);
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActivityLsSettings.class);
                startActivity(intent);
            }
        });

        initAd();

        refreshTime();


        mContentView = findViewById(R.id.contentView);
        mUnlockView = findViewById(R.id.SCAUnlockView);
        mUnlockView.setListener(new CustomUnLockView.UnlockListener() {
            // Records the slide-to-close with LockScreenMgr before close finishes the activity.
            @Override
            public void onUnlock() {

                LogUtils.debug(TAG, "LockerActivity onSlideToUnlock.....onSlideToUnlock....cls="
                        + getClass().getCanonicalName() + ",this=" + ActivityLsBase.this);
                LockScreenMgr.setSlideToClose(true);
                close();
            }

            @Override
            public void onStart() {
            }

            // An abandoned slide snaps both the content and the unlock view back to offset 0.
            @Override
            public void onCancel() {
                if (mContentView != null) {
                    mContentView.setX(0f);
                }
                if (mUnlockView != null) {
                    mUnlockView.setOffset(0);
                }
            }

            @Override
            public void onProgress(float percent) {
                int screenWidth = ApkInstaller.getScreenWidth(ActivityLsBase.this);
                // The fraction becomes a whole percent before scaling, so the offset moves in
                // steps of 1% of the width. Example: 0.505 on a 1080px screen gives 50 → 540px.
                percent *= 100;
                int x = (int) percent;
                int newX = x * screenWidth / 100;
                if (mContentView != null) {
                    mContentView.setX(newX);
                }
                if (mUnlockView != null) {
                    mUnlockView.setOffset(newX);
                }
            }
        });
        mUnlockView.bringToFront();
    }

    public void close() {
        finish();
    }

    @Override
    public void finish() {
        // Zero animations are applied after super.finish, so every finish path closes without a
        // transition: close, gotoTarget and the parse branches.
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void refreshTime() {
        //更新时间
        //先获取到日历类
        Calendar calendar = Calendar.getInstance();
        //获取小时（24进制）
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY is 0–23, so the hour is shown unpadded. Minutes get a leading zero below 10:
        // 9:05 shows as "9:05".
        if (hour >= 24) {
            hour -= 24;
        }
        //获取分钟
        int minute = calendar.get(Calendar.MINUTE);
        //将时间转化为字符串
        String timeText = "" + hour;
        //拼接
        if (minute >= 10) {
            timeText = timeText + ":" + minute;
        } else {
            timeText = timeText + ":" + "0" + minute;
        }
        //设置文本
        mTimerText.setText(timeText);

        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        final SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index 0 is only a placeholder.
        String[] weeks = new String[]{"--", "日", "一", "二", "三", "四", "五", "六"};

        mDate.setText(format.format(new Date())+"星期"+weeks[weekday]);

    }

    /**
     * Does not call super, so Back leaves the lock screen in place.
     */
    public void onBackPressed() {
        LogUtils.debug(TAG, "ActivityLsBase onBackPressed");
    }

    @Override
    public void onCreate(final Bundle bundle) {
        LogUtils.debug(TAG, "ActivityLsBase this=" + this + ",sInstance=" + sInstance + ",onCreate=="
                + getClass().getCanonicalName());
        // The orientation fix runs before super.onCreate, because the API 26 check happens inside
        // Activity.onCreate.
        if (needCheckOrientation()) {
            boolean result = fixOrientation();
            LogUtils.debug(TAG, "onCreate fixOrientation when Oreo, result = " + result);
        }
        mDeque = new LinkedList<String>();
        mExternalActivityManager = ExternalActivityManager.Init(getApplication());
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // Display 0 is the default display. onDestroy reads its state.
        mDisplay = displayManager.getDisplay(0);
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        PopupLauncher.setTaskDescriptionIcon(this);
        sInstance = this;
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        final Intent intent = getIntent();
        mStatus = PopupLauncher.AdType.POPUP_NONE;
        // When already finishing, mStatus stays POPUP_NONE. process(true) then matches no case and
        // does nothing.
        if (!isFinishing()) {
            mStatus = parseIntentStatus(intent);
            LogUtils.debug(TAG, "onCreate m5104()=mStatus=" + mStatus);
        } else {
            LogUtils.debug(TAG, "onCreate isFinishing==true mStatus" + mStatus);
        }
        process(true);
    }

    private boolean needCheckOrientation() {
        return Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating();
    }

    @SuppressLint("NewApi")
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            Class<?> cls = Class.forName("com.android.internal.R$styleable");
            Field field = cls.getField("Window");
            int[] values = (int[]) field.get(null);
            TypedArray a = obtainStyledAttributes(values);
            try {
                result = (boolean) m.invoke(null, a);
            } finally {
                a.recycle();
            }
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "isTranslucentOrFloating ex=" + e.toString());
        }
        return result;
    }


    public final void setShowWhenLockedFlags() {
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
        } else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    public void process(boolean fullscreen) {
        // The published copy is taken before the switch, so FallbackConfig sees the type even when
        // no class is matched.
        mStatus_b = mStatus;
        FallbackConfig.showType = mStatus_b;
        Class<?> cls = null;
        // Types without a case, such as POPUP_NONE, leave cls null and launch nothing.
        switch (mStatus) {
            case POPUP_WIFI:
                cls = WifiConnectActivity.class;
                break;
            case POPUP_CHARGE:
                cls = PowerChargeActivity.class;
                break;
            case POPUP_BLUETOOTH:
                cls = PopActBluetooth.class;
                break;
            case POPUP_SPLASH:
                cls = SplashAdMiddleActivity.class;
                break;
            case POPUP_INTER:
                cls = PopActInteraction.class;
                break;
            case POPUP_REWARD_VIDEO:
                cls = PopActRewardVideo.class;
                break;
            case LOCK_SCREEN:
                LogUtils.info(TAG, "next=" + mNext);
                LockScreenMgr.setLockScreenCreate(true);
                // onNewIntent passes false, so a repeat LOCK_SCREEN intent re-inflates the layout
                // without re-applying the window flags.
                initView(fullscreen);
                if (fullscreen) {
                    setupFullscreenWindow();
                    setShowWhenLockedFlags();
                }
                break;
        }
        // A popup opens only while the keyguard is unlocked. Its window is made translucent first.
        if (mStatus != PopupLauncher.AdType.LOCK_SCREEN) {
            if (cls != null) {
                if (!mKeyguardManager.isKeyguardLocked()) {
                    setConvertToTranslucentWindow();
                    PopupLauncher.showPopupActivity(cls, -1);
                }
            }
        }
    }


    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it rather than the launch intent.
        setIntent(intent);
        mStatus = parseIntentStatus(intent);
        LogUtils.debug(TAG, "onNewIntent m5104()=" + mStatus + ",this=" + this);
        process(false);

    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "ActivityLsBase onDestroy=" + this);
        super.onDestroy();
        // onResume sets the flag for the lock screen and the pop-ups alike.
        LockScreenMgr.setLockScreenCreate(false);
        sInstance = null;
        // Requires the screen on, no keyguard and LOCK_SCREEN mode, which is the case after the
        // user has left the lock screen.
        if (mDisplay.getState() == Display.STATE_ON && !mKeyguardManager.isKeyguardLocked() && mStatus == PopupLauncher.AdType.LOCK_SCREEN) {
            showInterstitialOnDestroy();
        }
    }

    /**
     * Drains the queue in arrival order, since offer adds at the tail and pop takes from the head.
     * Each slot name goes to GlobalAdsControllerImpl.onPresent, which leaves the queue empty.
     */
    public final void releaseLeftoverAds() {
        LogUtils.debug(TAG,"onDestroy m5106");
        while (!mDeque.isEmpty()) {
            String tag = mDeque.pop();
            LogUtils.debug(TAG,"ActivityLsBase 遗留广告:" + tag);
            GlobalAdsControllerImpl.onPresent(this, tag);
        }
        LogUtils.debug(TAG,"f7872.isEmpty() == true");
    }

    public final void showInterstitialOnDestroy() {
        LogUtils.debug(TAG,"onDestroy m5106 show ext_interstitial_1" + " mStatus=" + mStatus);
        GlobalAdsControllerImpl.onPresent(this, "ext_interstitial_1");
        LogUtils.debug(TAG,"onDestroy m5106 show ext_interstitial_1" + " over");
    }


    @Override
    public void onPause() {
        LogUtils.debug(TAG, "ActivityLsBase onPause=" + this);
        isPause=true;
        super.onPause();
    }
    private ExternalActivityManager mExternalActivityManager;
    @Override
    public void onResume() {
        super.onResume();
        try{
            LockScreenMgr.setLockScreenCreate(true);
            LogUtils.debug(TAG, "ActivityLsBase onResume=" + this);
            isPause=false;
            // Only the lock screen runs the clock. Popup types never start the task.
            if(mStatus==PopupLauncher.AdType.LOCK_SCREEN) {
                handler.postDelayed(task, 1000);
            }

        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug(TAG, "ActivityLsBase onStart=" + this);
    }

    /**
     * Empties both ad containers and returns to the transparent style. This gives each ad pass a
     * clean area.
     */
    public void resetView() {
        final RelativeLayout layout = findViewById(R.id.adContainer);
        if (layout != null && layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
        final RelativeLayout layout7 = findViewById(R.id.adContainer7);
        if (layout7 != null && layout7.getChildCount() > 0) {
            layout7.removeAllViews();
        }
        setAdLayoutStyle(0);
    }

    private void setAdLayoutStyle(int style) {
        RelativeLayout mlr = findViewById(R.id.contentView);
        TextView tv1 = findViewById(R.id.tv_system_time);
        TextView tv2 = findViewById(R.id.tv_date);
        ImageView mo = findViewById(R.id.lock_settings);
        // Style 0 gives a transparent background with white text. Any other value gives a white
        // background with black text and the alternate settings icon.
        if (style == 0) {
            mlr.setBackgroundColor(getResources().getColor(R.color.transparent));
            tv1.setTextColor(getResources().getColor(R.color.colorWhite));
            tv2.setTextColor(getResources().getColor(R.color.colorWhite));
            mo.setBackground(getResources().getDrawable(R.drawable.more_img));
        } else {
            mlr.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            tv1.setTextColor(getResources().getColor(R.color.black));
            tv2.setTextColor(getResources().getColor(R.color.black));
            mo.setBackground(getResources().getDrawable(R.drawable.more_img2));
        }
    }

    public final void setConvertToTranslucentWindow() {
        LogUtils.info(TAG, "m5112");
        Window window = getWindow();
        if (window != null) {
            ToolHelper.convertToTranslucent(this);
            // setFlags with value 0 and the wallpaper mask clears FLAG_SHOW_WALLPAPER. Together
            // with the visible system UI, this reverses setupFullscreenWindow.
            window.setFlags(0, WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignored under the same API 26 condition as fixOrientation, so a later request cannot
        // bring back the fixed orientation.
        if (needCheckOrientation()) {
            LogUtils.debug(TAG, "setRequestedOrientation avoid calling setRequestedOrientation when Oreo");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
    //初始化广告
    public void initAd() {
        showFeedAdOrBdAd();
    }
    public void showFeedAdOrBdAd() {
        resetView();
        // When BdAdMgr.a().d() and AdFacade.isEnabledByDefault() both hold, PopupMgr.lockNative
        // and PopupMgr.lockInfor pick the layout. If both are 0, no branch matches and only the
        // closing loadBanner step can run.
        if(BdAdMgr.a().d() && AdFacade.isEnabledByDefault()){
            int nativeCount=PopupMgr.lockNative;
            if (nativeCount==-1){
                setAdLayoutStyle(0);
                final RelativeLayout container = getFeedAdExpressContainer();
                AdFacade.showBanner(this, container, null);
            }
            else if(nativeCount==0 && PopupMgr.lockInfor!=0){
                setAdLayoutStyle(1);
                BdAdMgr.a().e(this, findViewById(R.id.adContainer));
                final RelativeLayout container = findViewById(R.id.adContainer7);
                AdFacade.showSplashBanner(this, container, null);
            }
            else if(PopupMgr.lockNative!=0 && PopupMgr.lockInfor==0){
                setAdLayoutStyle(0);
                final RelativeLayout container = getFeedAdExpressContainer();
                AdFacade.showBanner(this, container, null);
            }
            else if(PopupMgr.lockNative!=0 && PopupMgr.lockInfor!=0){
                // ks and zf split a cycle: stored counts 1..ks show the banner, and ks+1..ks+zf
                // show the other ad.
                int ks=PopupMgr.lockNative;
                int zf=PopupMgr.lockInfor;
                int showTimes=(int)SharedPrefUtils.get(this, "keyFeedAdShowCount", 1);
                long unlockCount=PopupMgr.getUnlockCount();
                // The last unlock count seen is persisted, so each new unlock advances showTimes
                // once. Repeat calls without an unlock show the same phase again.
                long myUnLockCount=(long)SharedPrefUtils.get(this, "keyMyUnLockCount", 0l);
                LogUtils.debug("adshowcount","unlockCount："+unlockCount);
                LogUtils.debug("adshowcount","myUnLockCount："+myUnLockCount);
                LogUtils.debug("adshowcount","showCount："+showTimes);
                int newUnlock=0;
                if(unlockCount>myUnLockCount) {
                    SharedPrefUtils.put(this, "keyMyUnLockCount", unlockCount);
                    newUnlock=1;
                }
                // Example with ks=2 and zf=1: stored counts 1 and 2 show the banner and 3 shows
                // the other ad. Count 4 resets to 2 and shows the banner, so each later cycle also
                // shows the banner twice.
                if(showTimes<=ks){
                    setAdLayoutStyle(0);
                    final RelativeLayout container = getFeedAdExpressContainer();
                    AdFacade.showBanner(this, container, null);
                    if(newUnlock==1){
                        showTimes=showTimes+1;
                    }
                }
                else if(showTimes<=ks+zf){
                    // When BdAdMgr.a().c() is false, BdAdMgr.a().j(this) is called and the banner
                    // stands in for this turn. The count still advances.
                    boolean suc=BdAdMgr.a().c();
                    LogUtils.debug(TAG,"bq success:"+suc);
                    if(suc) {
                        setAdLayoutStyle(1);
                        BdAdMgr.a().e(this, findViewById(R.id.adContainer));
                        final RelativeLayout container = findViewById(R.id.adContainer7);
                        AdFacade.showSplashBanner(this, container, null);
                    }
                    else{
                        BdAdMgr.a().j(this);
                        setAdLayoutStyle(0);
                        final RelativeLayout container = getFeedAdExpressContainer();
                        AdFacade.showBanner(this, container, null);
                    }
                    if(newUnlock==1){
                        showTimes=showTimes+1;
                    }
                }
                else {
                    // both phases done: start the cycle again; this call shows the first phase's ad and
                    // counts it as that phase does
                    showTimes=1+newUnlock;
                    setAdLayoutStyle(0);
                    AdFacade.showBanner(this, getFeedAdExpressContainer(), null);
                }
                SharedPrefUtils.put(this,"keyFeedAdShowCount",showTimes);
            }
        }else{
            // Reached when AdFacade.isEnabledByDefault() is false or BdAdMgr.a().d() is false. The
            // choice then rests on d() alone.
            if(BdAdMgr.a().d()){
                setAdLayoutStyle(1);
                BdAdMgr.a().e(this, findViewById(R.id.adContainer));
                final RelativeLayout container = findViewById(R.id.adContainer7);
                AdFacade.showSplashBanner(this, container, null);
            }
            else{
                setAdLayoutStyle(0);
                final RelativeLayout container = getFeedAdExpressContainer();
                AdFacade.showBanner(this, container, null);
            }
        }
        // Independently of the choice above, adContainer6Bg also loads a banner.
        if(AdFacade.isDisabledByDefault()) {
            RelativeLayout layout = findViewById(R.id.adContainer6Bg);
            AdFacade.loadBanner(this, layout, null);
        }
    }
    /**
     * Clears adContainer, scales it to 0.9 about its centre and adds a fresh white full-width
     * child. It returns that child, so each call replaces earlier content and the banner goes into
     * the child.
     */
    public RelativeLayout getFeedAdExpressContainer (){
        final RelativeLayout relativeLayout = findViewById(R.id.adContainer);
        if (relativeLayout.getChildCount() > 0) {
            relativeLayout.removeAllViews();
        }
        relativeLayout.setScaleX(0.9f);
        relativeLayout.setScaleY(0.9f);
        RelativeLayout relativeLayout1=new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout1.setBackgroundColor(getResources().getColor(R.color.white));
        relativeLayout.addView(relativeLayout1, layoutParams);
        return relativeLayout1;
    }
}
