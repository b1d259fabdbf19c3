/*
 * Handles the order-query result in the payment chain, reaching the activity through the
 * VerifyCallback and OrderCallback links that built it.
 */
package com.mirotro.cmlib.pay.activity;

import com.mirotro.cmlib.pay.PayMgr;

import app.util3.CommonUtils;

/**
 * Step 3: order query result, then request the expire date.
 */
class AuthCallback implements app.pay.callback.ResultCallback {

    final VerifyCallback verifyCallback;

    AuthCallback(VerifyCallback cb) {
        this.verifyCallback = cb;
    }

    @Override
    public void onError(int code) {
        // On failure the chain ends here: the loading dialog and timer stop and the error code is
        // shown.
        PayMgr.getInstance().setOrderCallback(null);
        verifyCallback.orderCallback.activity.dismissDialog();
        verifyCallback.orderCallback.activity.stopPolling();
        CommonUtils.showToastOnUiThread(verifyCallback.orderCallback.activity, "支付失败，请稍后重试(" + code + ")");
    }

    @Override
    public void onSuccess() {
        // Unregisters itself first, then registers the next step before requestExpireDate, so that
        // request's answer reaches ResultCallback.
        PayMgr.getInstance().setOrderCallback(null);
        PayMgr.getInstance().setVipCallback(new ResultCallback(this));
        PayMgr.getInstance().requestExpireDate();
    }
}
