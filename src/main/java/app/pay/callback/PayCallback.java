/*
 * Receives a WeChat order with its trade number, or an error code.
 */
package app.pay.callback;

import app.pay.model.WxOrder;

public interface PayCallback {
    void onResult(WxOrder order, String outTradeNo);
    void onError(int errorCode);
}
