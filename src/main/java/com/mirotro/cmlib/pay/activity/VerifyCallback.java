/*
 * Second step of the payment chain, receiving the WeChat payment outcome. Only onRetry moves on:
 * it registers an AuthCallback, brings back the loading dialog and timer that OrderCallback
 * closed, and queries the order.
 */
package com.mirotro.cmlib.pay.activity;

import com.mirotro.cmlib.pay.PayMgr;

import app.pay.callback.ProgressCallback;
import app.util3.CommonUtils;

/**
 * Step 2: payment result, then query the order.
 */
class VerifyCallback implements ProgressCallback {

    final OrderCallback orderCallback;

    VerifyCallback(OrderCallback cb) {
        this.orderCallback = cb;
    }

    @Override
    public void onError(int code) {
        PayMgr.getInstance().setPayResultCallback(null);
        CommonUtils.showToastOnUiThread(orderCallback.activity, "支付失败，请稍后重试(" + code + ")");
    }

    @Override
    public void onCancel() {
        // A cancelled payment just unregisters; the dialog was already closed in
        // OrderCallback.onResult.
        PayMgr.getInstance().setPayResultCallback(null);
    }

    @Override
    public void onRetry() {
        PayMgr.getInstance().setPayResultCallback(null);
        PayMgr.getInstance().setOrderCallback(new AuthCallback(this));
        orderCallback.activity.showDialog();
        orderCallback.activity.startPolling();
        PayMgr.getInstance().queryOrder();
    }
}
