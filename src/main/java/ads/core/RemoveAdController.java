/*
 * Shows and hides a floating remove-ad button on the current Activity. Tapping it either opens
 * PayMgr's pay page or offers a reward video for five ad-free minutes. start inflates the button,
 * and a one-thread scheduler ticks every 10 seconds, flipping blinkOn every third tick so the
 * button alternates 30 s shown with 30 s hidden. Each refresh runs on the UI thread and decides
 * visibility from VIP state or from the reward time stored under KeyRemoveAutoAdTime. context,
 * layout, tickCount and blinkOn are shared by the scheduler thread, UI runnables and click
 * handlers.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import app.removead.model.AdInfo;
import app.analytics.Analytics;
import app.pay.callback.VoidCallback;
import app.privacy.SharedPrefUtils;
import com.mirotro.cmlib.pay.PayMgr;
import com.peltetor.adlib.R;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RemoveAdController {

    public static RemoveAdController instance;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static RemoveAdController getInstance() {
        if (instance == null) {
            instance = new RemoveAdController();
        }
        return instance;
    }

    public ScheduledThreadPoolExecutor scheduler = null;
    public Context context = null;
    public RelativeLayout layout = null;
    public boolean adFree = false;
    /**
     * Pixel offsets applied with setX and setY when the button is attached.
     */
    public int layoutX = 20;
    public int layoutY = 410;
    public boolean payEnabled = false;

    public void start(final Context context, long delayTime, boolean enablePay) {
        this.context = context;
        this.payEnabled = enablePay;
        // The ticks that come before delayTime keep the button hidden; the first tick at or after
        // it starts the shown phase.
        blinkOn = false;
        // With delayTime 15000, ceil(1.5) is 2 and tickCount starts at 1. The ticks at 0 s and 10
        // s stay hidden, and the tick at 20 s reaches 3, flips blinkOn to true and shows the
        // button. A delayTime of 0 gives 3, so the very first tick shows it.
        tickCount = 3 - (int) Math.ceil(delayTime / 10000.0);
        // The first tick runs at once and can come before inflateLayout, in which case
        // refreshLayout does nothing because layout is still null.
        startScheduler();
        inflateLayout();
        refreshLayout(false);
        adFree = false;
        // An unexpired stored time means a five-minute reward window is still running, so no
        // delayed show is posted. An expired one is removed, so later checks behave as if no
        // reward was ever earned.
        if (hasStoredTime()) {
            if (isAdExpired()) {
                adFree = false;
                scheduleAdShow(delayTime);
                SharedPrefUtils.remove(this.context, "KeyRemoveAutoAdTime");
            } else {
                adFree = true;
            }
        } else {
            scheduleAdShow(delayTime);
        }
    }

    /**
     * context must be an Activity, because the view is attached with addContentView. Any earlier
     * button is detached first, so repeated calls leave a single copy.
     */
    public final void inflateLayout() {
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater == null) {
            return;
        }
        removeLayout();
        layout = (RelativeLayout) inflater.inflate(R.layout.remove_ad_cmp, null);
        if (layout == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setX(layoutX);
        layout.setY(layoutY);
        ((Activity) context).addContentView(layout, params);
        ImageButton imageButton = layout.findViewById(R.id.mImgBtnRemoveAD);
        // The button and the tips frame share one listener, so tapping either one leads to the pay
        // page or the reward dialog.
        imageButton.setOnClickListener(clickListener);
        FrameLayout frameLayout = layout.findViewById(R.id.fl_pay_tips);
        frameLayout.setOnClickListener(clickListener);
    }

    public final void removeLayout() {
        if (layout != null) {
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
        }
        // With the reference cleared, refreshLayout and setTipsVisible do nothing until the next
        // inflate.
        layout = null;
    }

    public void saveRewardTime(Context context) {
        adFree = true;
        // This timestamp starts the five-minute window that isAdExpired measures.
        SharedPrefUtils.put(context, "KeyRemoveAutoAdTime", System.currentTimeMillis());
    }

    public final void startScheduler() {
        try {
            // Shutting down the old executor cancels its periodic task under the default policy,
            // so a second start never leaves two loops ticking.
            stopScheduler();
            if (scheduler == null) {
                scheduler = new ScheduledThreadPoolExecutor(1);
            }
            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        // Only the reward window expires here. Once the key is removed,
                        // hasStoredTime is false and the next shown phase displays the button
                        // again.
                        if (!payEnabled && hasStoredTime()) {
                            if (isAdExpired()) {
                                adFree = false;
                                SharedPrefUtils.remove(context, "KeyRemoveAutoAdTime");
                            }
                        }
                        // toggle the button every third tick
                        if (tickCount >= 3) {
                            // Three 10-second ticks per phase give 30 s shown, then 30 s hidden.
                            tickCount = 0;
                            blinkOn = !blinkOn;
                        }
                        refreshLayout(blinkOn);
                        tickCount++;
                    }
                }
            }, 0, 10, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stopScheduler() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    public final boolean hasStoredTime() {
        if (context != null) {
            return SharedPrefUtils.contains(context, "KeyRemoveAutoAdTime");
        }
        return false;
    }

    public int tickCount = 0;
    public boolean blinkOn = true;

    /**
     * visible carries the blink phase. Even in the shown phase, the button stays hidden for a
     * member whose VIP has not expired, or, without pay, during an unexpired reward window. Hiding
     * the button always hides the tips as well.
     */
    public final void refreshLayout(final boolean visible) {
        if (layout == null || context == null) {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    if (payEnabled) {
                        if (!PayMgr.getInstance().isVipExpire(context)) {
                            layout.setVisibility(View.GONE);
                            setTipsVisible(false);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                            showTipsTimed();
                        }
                    } else {
                        if (hasStoredTime()) {
                            if (isAdExpired()) {
                                layout.setVisibility(View.VISIBLE);
                                showTipsTimed();
                            } else {
                                layout.setVisibility(View.GONE);
                                setTipsVisible(false);
                            }
                        } else {
                            layout.setVisibility(View.VISIBLE);
                            showTipsTimed();
                        }
                    }
                } else {
                    layout.setVisibility(View.GONE);
                    setTipsVisible(false);
                }
            }
        });
    }

    public final void showTipsTimed() {
        // tickCount is read when the UI runnable runs, so the tips appear only on a tick where it
        // reads 2 and are hidden again after 6 seconds.
        if (tickCount == 2) {
            setTipsVisible(true);
            // This runs inside refreshLayout's UI runnable, so the Handler binds to the main
            // thread's Looper and the hide runs there too.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTipsVisible(false);
                }
            }, 6 * 1000);
        }
    }

    public final void scheduleAdShow(long delayTime) {
        // new Handler() binds to the calling thread's Looper, so start must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout(true);
            }
        }, delayTime);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (context != null) {
                if (payEnabled) {
                    PayMgr.getInstance().openPayPage((Activity) context);
                    // The goods callback is registered after the page opens and clears itself on
                    // both success and cancel; a successful purchase hides the button.
                    PayMgr.getInstance().setGoodsCallback(new VoidCallback() {
                        @Override
                        public void onSuccess() {
                            PayMgr.getInstance().setGoodsCallback(null);
                            refreshLayout(false);
                        }

                        @Override
                        public void onCancel() {
                            PayMgr.getInstance().setGoodsCallback(null);
                        }
                    });
                    AdFacade.resumeAll();
                    AdFacade.releaseAll();
                } else {
                    showRewardDialog();
                }
            }
        }
    };

    public void showRewardDialog() {
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The five minutes offered here match the 300000 ms window checked by isAdExpired.
        builder.setMessage("观看激励视频可以免广告5分钟");
        builder.setPositiveButton("观看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showRewardAd();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showRewardAd() {
        if (context == null) {
            return;
        }
        // Only a reward with a non-null AdInfo and the same scene string starts the ad-free
        // window.
        AdFacade.showRewardVideo((Activity) context, "RemoveAutoAd", new RewardCallback() {
            @Override
            public void onLoaded() {

            }

            @Override
            public void onReward(final AdInfo adInfo, String scene) {
                if (context == null) {
                    return;
                }
                if(adInfo == null) {
                    return;
                }
                if(TextUtils.equals(scene, "RemoveAutoAd")) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout(false);
                            saveRewardTime(context);
                        }
                    });
                }
            }

            @Override
            public void onClosed() {
                Analytics.reportPayment();
            }
        });
    }

    public final boolean isAdExpired() {
        long currentTime = System.currentTimeMillis();
        // The cast works because saveRewardTime stores a long. A missing key reads as 0 and counts
        // as not expired. Saved at 1000 ms and checked at 301000 ms, the elapsed time is 300000
        // ms, so the method returns true.
        long lastTime = (Long) SharedPrefUtils.get(context, "KeyRemoveAutoAdTime", 0L);
        return lastTime > 0 && (currentTime - lastTime) >= 300000; // 5 minutes
    }

    /**
     * The tips frame is looked up on each call; nothing happens before the layout is inflated or
     * after it is removed.
     */
    public final void setTipsVisible(boolean visible) {
        if (layout != null) {
            FrameLayout frameLayout = layout.findViewById(R.id.fl_pay_tips);
            if (frameLayout != null) {
                frameLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
