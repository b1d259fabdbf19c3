/*
 * First step of the payment chain, registered by PayActivity.startPayment before createOrder. When
 * the order is created it closes the loading dialog and timer, registers a VerifyCallback for the
 * payment result and hands the WeChat order to PayMgr.
 */
package com.mirotro.cmlib.pay.activity;

import com.mirotro.cmlib.pay.PayMgr;

import app.pay.callback.PayCallback;
import app.pay.model.PayInfo;
import app.pay.model.WxOrder;
import app.util3.CommonUtils;

/**
 * Step 1: order created, start the payment.
 */
class OrderCallback implements PayCallback {

    final PayActivity activity;
    final PayInfo payInfo;

    OrderCallback(PayActivity activity, PayInfo payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    @Override
    public void onError(int code) {
        PayMgr.getInstance().setPayCallback(null);
        activity.dismissDialog();
        activity.stopPolling();
        CommonUtils.showToastOnUiThread(activity, "支付失败，请稍后重试(" + code + ")");
    }

    @Override
    public void onResult(WxOrder orderInfo, String orderId) {
        // Each step clears its own slot in PayMgr before acting, so the slot no longer holds a
        // step that has finished.
        PayMgr.getInstance().setPayCallback(null);
        activity.dismissDialog();
        activity.stopPolling();
        PayMgr.getInstance().setPayResultCallback(new VerifyCallback(this));
        PayMgr.getInstance().payWithWeChat(orderInfo);
    }
}
