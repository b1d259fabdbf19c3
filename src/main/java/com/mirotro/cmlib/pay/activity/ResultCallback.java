/*
 * Last step of the payment chain, answering the expire-date request made by AuthCallback. Both
 * outcomes clear its PayMgr slot, stop the dialog and timer, and pass the result on to the goods
 * callback when one is set.
 */
package com.mirotro.cmlib.pay.activity;

import com.mirotro.cmlib.pay.PayMgr;

import app.pay.callback.StatusCallback;
import app.util3.CommonUtils;

/**
 * Step 4: Handle final result.
 */
class ResultCallback implements StatusCallback {

    private final AuthCallback authCallback;

    ResultCallback(AuthCallback cb) {
        this.authCallback = cb;
    }

    @Override
    public void onError(int code) {
        PayMgr.getInstance().setVipCallback(null);
        authCallback.verifyCallback.orderCallback.activity.dismissDialog();
        authCallback.verifyCallback.orderCallback.activity.stopPolling();
        CommonUtils.showToastOnUiThread(authCallback.verifyCallback.orderCallback.activity, "支付失败，请稍后重试(" + code + ")");
        // The goods callback is optional; a failure here reaches it as onCancel rather than as an
        // error code.
        if (PayMgr.getInstance().getGoodsCallback() != null) {
            PayMgr.getInstance().getGoodsCallback().onCancel();
        }
    }

    @Override
    public void onSuccess() {
        PayMgr.getInstance().setVipCallback(null);
        OrderCallback oc = authCallback.verifyCallback.orderCallback;
        oc.activity.dismissDialog();
        oc.activity.stopPolling();
        CommonUtils.showToastOnUiThread(oc.activity, "恭喜，您已开通免广告");
        if (PayMgr.getInstance().getGoodsCallback() != null) {
            PayMgr.getInstance().getGoodsCallback().onSuccess();
        }
        // The activity closes only on success; on error it stays open for another attempt.
        oc.activity.finish();
    }
}
