/*
 * Full-screen payment screen that shows the first goods item and starts the callback chain.
 * startPayment registers an OrderCallback with PayMgr, raises a non-cancellable loading dialog and
 * starts a one-second timer that closes the dialog after 20 ticks. Later steps of the chain call
 * showDialog, dismissDialog, startPolling and stopPolling on this activity to drive that same
 * dialog and timer. A two-second guard ignores repeated confirm taps, and onDestroy tears down the
 * dialog and timer.
 */
package com.mirotro.cmlib.pay.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mirotro.cmlib.R;
import com.mirotro.cmlib.pay.PayMgr;

import app.webview.dialog.WebUrlDialog;
import app.privacy.LogUtils;
import app.pay.model.PayInfo;
import app.util3.CommonUtils;

public class PayActivity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout layoutPay;
    public ImageView imgAli, imgWx;//选择支付方式图标
    public AlertDialog loadingDialog;//全局Dialog
    /**
     * Shorter side of the display in pixels, used to scale the payment panel.
     */
    public int screenSize;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag and the no-title feature are requested before setContentView, which
        // Android requires for window features.
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_pay);
        layoutPay = findViewById(R.id.lineLayoutPay);
        imgAli = findViewById(R.id.imgBgSelectAli);
        imgWx = findViewById(R.id.imgBgSelectWx);
        imgWx.setImageResource(R.drawable.btn_pay_select);
        PayMgr.PayType payType = PayMgr.PayType.WeChat;//默认微信支付
        TextView tvGoodsOrgPrice = findViewById(R.id.tvGoodsBigPrice);
        if (tvGoodsOrgPrice.getPaint() != null) {
            tvGoodsOrgPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置字体为中划线
        }
        TextView tvAgreement = findViewById(R.id.tvAgreement);
        if (tvAgreement.getPaint() != null) {
            tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//设置字体为下划线
        }
        // Only goods 0 is shown: its price with a ¥ prefix, and showPrice as the struck-through
        // original price. If it is null, the layout's own texts stay.
        PayInfo priceInfo = PayMgr.getInstance().getGoods(0);
        if (priceInfo != null) {
            ((TextView) findViewById(R.id.tvGoodsName)).setText(priceInfo.name);
            ((TextView) findViewById(R.id.tvGoodsPrice)).setText("¥" + CommonUtils.formatMoney(priceInfo.price));
            tvGoodsOrgPrice.setText(CommonUtils.formatMoney(priceInfo.showPrice));
        }
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Scaling against the shorter side gives the same panel size in portrait and
            // landscape. The factor is CommonUtils.pxToDp of that side over 420: a result of 360
            // gives about 0.857, and 420 leaves the panel unscaled.
            if (width > height) {
                screenSize = height;
            } else {
                screenSize = width;
            }
            float factor = CommonUtils.pxToDp(this, screenSize) / 420f;
            layoutPay.setScaleX(factor);
            layoutPay.setScaleY(factor);
        }
        orderInProgress = false;
    }

    /**
     * Reuses one AlertDialog per activity; the back and search keys are swallowed and outside
     * touches ignored, so only code closes it.
     */
    public final void showDialog() {// 在屏幕正中央显示等待Dialog
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this).create();
        }
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        loadingDialog.show();
        // The loading layout is set after show(), once the AlertDialog has built its own content,
        // so it replaces that content.
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so several callbacks and the
     * timer may each call it.
     */
    public final void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Debounce flag for startPayment; it is cleared two seconds after each accepted tap, whatever
     * state the order is in.
     */
    public boolean orderInProgress = false;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnAliPay) {//支付宝
            imgAli.setImageResource(R.drawable.btn_pay_select);
            imgWx.setImageResource(R.drawable.btn_pay_unselect);
            PayMgr.PayType payType = PayMgr.PayType.AliPay;
        } else if (viewId == R.id.btnWxPay) {//微信
            imgAli.setImageResource(R.drawable.btn_pay_unselect);
            imgWx.setImageResource(R.drawable.btn_pay_select);
            PayMgr.PayType payType = PayMgr.PayType.WeChat;
        } else if (viewId == R.id.btnConfirm) {
            startPayment();//确认支付
        } else if (viewId == R.id.tvAgreement) {//授权协议界面
            // The agreement dialog opens only once PayMgr has a non-empty auth token; otherwise
            // the tap does nothing.
            if (!TextUtils.isEmpty(PayMgr.getInstance().getAuthToken())) {
                WebUrlDialog dialog = new WebUrlDialog(PayActivity.this, PayMgr.getInstance().getAuthToken());
                dialog.show();
            }
        } else if (viewId == R.id.btnClose) {
            finish();
            overridePendingTransition(0, 0);//去掉退出动画效果
        }
    }

    public final void startPayment() {
        // Example: taps at 0 s and 1.5 s start one order; a tap at 2.1 s starts another, even if
        // the first is still running.
        if (orderInProgress) {//防止用户快速点击
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                orderInProgress = false;
            }
        }, 2000);
        orderInProgress = true;
        PayInfo payInfo = PayMgr.getInstance().getGoods(0);
        // The callback is registered before createOrder so the result of creating the order
        // reaches OrderCallback.
        PayMgr.getInstance().setPayCallback(new OrderCallback(PayActivity.this, payInfo));
        // The dialog goes up first, so an error that createOrder reports at once can close it.
        showDialog();
        startPolling();
        PayMgr.getInstance().createOrder(payInfo);
    }

    public int elapsed = 0;//记录已经逝去的时间
    public int maxSeconds = 20;//定时器最大时长20s
    /**
     * The current tick Runnable, kept so stopPolling can remove it from the handler's queue.
     */
    public Runnable pollTask;
    public Handler handler;
    public boolean cancelled = false;//是否已经关闭了这个计时器

    /**
     * Each call resets the counter and posts a fresh tick at once, and ticks repeat every second.
     * With maxSeconds 20, ticks at 0 to 19 s raise elapsed to 20, and the tick at about 20 s stops
     * the timer and closes the dialog.
     */
    public final void startPolling() {
        if (handler == null) {
            handler = new Handler();
        }
        elapsed = 0;
        cancelled = false;
        pollTask = new Runnable() {
            @Override
            public void run() {
                // Stops a tick that still runs after stopPolling, so it neither logs nor reposts.
                if (cancelled) {
                    return;
                }
                LogUtils.debug("PayActivity", String.valueOf(elapsed));
                if (elapsed >= maxSeconds) {
                    stopPolling();
                    dismissDialog();
                    return;
                }
                elapsed++;
                handler.postDelayed(this, 1000);
            }
        };
        handler.post(pollTask);
    }

    public final void stopPolling() {
        // Setting cancelled first halts any tick still running; the null check makes a call made
        // before startPolling do only that.
        cancelled = true;
        elapsed = 0;
        if (pollTask != null && handler != null) {
            handler.removeCallbacks(pollTask);
            pollTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so its window does not outlive the activity, and the timer is
        // stopped so no tick touches the activity afterwards.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        stopPolling();//终止定时器
    }
}
