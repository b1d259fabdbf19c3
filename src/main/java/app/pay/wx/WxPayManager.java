/*
 * Sends WeChat Pay requests through the WeChat open SDK from a lazily created singleton. register
 * must run first: it creates the IWXAPI, registers appId, and installs refreshReceiver so the app
 * is registered again whenever WeChat sends its refresh broadcast. pay then checks that five of
 * the order's string fields are non-empty. It copies them into a PayReq, along with appId and the
 * timestamp as text. Failures go to PayMgr's pay result callback as codes 31 and 30.
 */
package app.pay.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.mirotro.cmlib.pay.PayMgr;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.pay.model.WxOrder;
import app.privacy.LogUtils;

public class WxPayManager {

    public IWXAPI api;

    public String appId = "YOUR_WX_APP_ID";

    public static WxPayManager instance;

    public static WxPayManager getInstance() {
        if (instance == null) {
            instance = new WxPayManager();
        }
        return instance;
    }

    /**
     * 微信支付
     *
     * @param wxOrder 微信支付订单
     */
    public void pay(WxOrder wxOrder) {
        // register must run first. Otherwise code 31 goes to the pay result callback, if one is set,
        // and nothing is sent.
        if (api == null) {
            LogUtils.error("WxMgr", "还未注册微信APP_ID");
            if (PayMgr.getInstance().getPayResultCallback()!=null){
                PayMgr.getInstance().getPayResultCallback().onError(31);
            }

            return;
        }
        // An empty partnerId, prepayId, packageValue, nonceStr or sign sends code 30. timeStamp is
        // not checked, and a default 0 is sent as "0".
        if (TextUtils.isEmpty(wxOrder.partnerId) || TextUtils.isEmpty(wxOrder.prepayId) || TextUtils.isEmpty(wxOrder.packageValue) || TextUtils.isEmpty(wxOrder.nonceStr) || TextUtils.isEmpty(wxOrder.sign)) {
            LogUtils.error("WxMgr", "支付失败，prepayid为空");
            if (PayMgr.getInstance().getPayResultCallback()!=null){
                PayMgr.getInstance().getPayResultCallback().onError(30);
            }
            return;
        }
        PayReq request = new PayReq();
        // 应用APPID
        request.appId = appId;
        // 商户号
        request.partnerId = wxOrder.partnerId;
        // 预支付交易会话ID
        request.prepayId = wxOrder.prepayId;
        // 扩展字段
        request.packageValue = wxOrder.packageValue;
        // 随机字符串
        request.nonceStr = wxOrder.nonceStr;
        // 时间戳
        request.timeStamp = String.valueOf(wxOrder.timeStamp);
        // 签名
        request.sign = wxOrder.sign;
        // The boolean that sendReq returns is ignored, so this method reports nothing once the
        // request is handed over.
        api.sendReq(request);
    }

    /**
     * 注册微信APP_ID
     */
    public void register(Context context){
        api = WXAPIFactory.createWXAPI(context, appId,true);
        api.registerApp(appId);
        context.registerReceiver(refreshReceiver,new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

    }

    /**
     * register assigns api before it registers this receiver, so api is already set whenever
     * onReceive runs.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            api.registerApp(appId);  //将该app注册到微信
        }
    };
}
