package com.soltalia.sand.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mirotro.cmlib.pay.PayMgr;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.pay.callback.ProgressCallback;
import app.pay.wx.WxPayManager;

/**
 * WeChat hands its pay result to <package>.wxapi.WXPayEntryActivity. The result goes to the
 * pay result callback (step 2, VerifyCallback): errCode 0 (paid) → onRetry, which queries the order;
 * -2 (cancelled) → onCancel; any other code → onError(errCode). The screen closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleResult(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest result when the activity is reused.
        setIntent(intent);
        handleResult(intent);
    }

    // An intent that is not a WeChat message gets no callback; the screen just closes.
    public void handleResult(Intent intent) {
        // handleIntent routes a WeChat message to onReq or onResp on this activity. The API object
        // is built with the pay manager's appId each time.
        if (!WXAPIFactory.createWXAPI(this, WxPayManager.getInstance().appId).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        ProgressCallback callback = PayMgr.getInstance().getPayResultCallback();
        if (callback != null) {
            // Code 0 triggers onRetry, not a success call. The order query decides the outcome.
            if (resp.errCode == 0) {
                callback.onRetry();
            } else if (resp.errCode == -2) {
                callback.onCancel();
            } else {
                callback.onError(resp.errCode);
            }
        }
        // The screen closes whether or not a callback is registered. With none, the result is
        // dropped.
        finish();
    }
}
