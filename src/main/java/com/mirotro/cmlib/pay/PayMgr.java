/*
 * Client for a remote payment service: it loads the goods list, creates WeChat orders, queries
 * order status and keeps a locally cached VIP expiry. init must run first: it stores the Context,
 * builds the four endpoint URLs from the chosen host, requests the goods list and starts a
 * repeating expiry refresh. Each request clears and refills the shared params map, posts it as
 * JSON, and reports back through whichever callback has been set. A successful goods response sets
 * initialized, which createOrder requires. createOrder keeps outTradeNo and orderTime, which
 * queryOrder then sends. The expiry and server dates live in shared preferences, where isVipExpire
 * reads them.
 */
package com.mirotro.cmlib.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mirotro.cmlib.pay.activity.PayActivity;

import app.pay.callback.PayCallback;
import app.pay.callback.ProgressCallback;
import app.pay.callback.ResultCallback;
import app.pay.callback.StatusCallback;
import app.pay.callback.VoidCallback;
import app.util3.CommonUtils;
import app.pay.model.PayInfo;
import app.pay.model.WxOrder;
import app.pay.wx.WxPayManager;
import app.net.HttpUtils;
import app.net.TraceManager;
import app.privacy.ApkInstaller;
import app.privacy.LogUtils;
import app.privacy.SharedPrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMgr {
    /**
     * Declared payment kinds; nothing else in this class reads them.
     */
    public enum PayType {
        None,
        WeChat,
        AliPay,
    }

    /**
     * Log tag, which is the fully qualified class name.
     */
    public String tag = PayMgr.class.getName();
    /**
     * Set only by init; setVipExpireDate and setCurServerDate save nothing while it is null.
     */
    public Context context;
    public PayCallback payCallback;
    public StatusCallback vipCallback;
    public ProgressCallback payResultCallback = null;
    public ResultCallback orderCallback;
    public VoidCallback goodsCallback;
    /**
     * init switches prodHost to testHost for the "cs" channel, so after init prodHost holds
     * whichever host the URLs were built from.
     */
    public String prodHost = "https://pro.paysdk.example";
    public String testHost = "https://test.paysdk.example";
    /**
     * The four URL fields stay empty until init joins the host with the matching path field below.
     */
    public String expireDateUrl = "";
    public String goodsListUrl = "";
    public String createOrderUrl = "";
    public String orderQueryUrl = "";
    public String expireDatePath = "/api/expireDate";
    public String goodsListPath = "/pay/goodsList";
    public String createOrderPath = "/pay/createOrder";
    public String orderQueryPath = "/pay/orderQuery";
    /**
     * One map shared by every request method; each method clears it and fills it again before
     * building its body.
     */
    public Map<String, Object> params = new HashMap<>();
    public List<PayInfo> goodsList = new ArrayList<>();
    /**
     * Becomes true only when a goods response contains a "goods" key, and nothing here resets it
     * to false.
     */
    public boolean initialized = false;
    /**
     * Parses both cached dates in isVipExpire; a value in any other layout makes parse throw, and
     * isVipExpire then keeps its default result.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * A single worker thread runs the periodic requestExpireDate calls; stopExpireTimer sets this
     * to null, and startExpireTimer creates a new one.
     */
    public ScheduledThreadPoolExecutor executor = new
            ScheduledThreadPoolExecutor(1);
    /**
     * Both values are in seconds, because startExpireTimer passes TimeUnit.SECONDS.
     */
    public long initialDelay = 1;//延时1s
    public long period = 30;//间隔刷新时间
    public String channel;
    public String authToken;
    public String appPackage;
    public String comPlatformId;
    /**
     * Filled by the last successful createOrder response and sent by queryOrder when non-empty.
     */
    public String outTradeNo;
    public String orderTime;

    public static PayMgr instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static PayMgr getInstance() {
        if (instance == null) {
            instance = new PayMgr();
        }
        return instance;
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public StatusCallback getVipCallback() {
        return vipCallback;
    }

    public void setVipCallback(StatusCallback vipCallback) {
        this.vipCallback = vipCallback;
    }

    public ProgressCallback getPayResultCallback() {
        return payResultCallback;
    }

    public void setPayResultCallback(ProgressCallback payResultCallback) {
        this.payResultCallback = payResultCallback;
    }

    public ResultCallback getOrderCallback() {
        return orderCallback;
    }

    public void setOrderCallback(ResultCallback orderCallback) {
        this.orderCallback = orderCallback;
    }

    public VoidCallback getGoodsCallback() {
        return goodsCallback;
    }

    public void setGoodsCallback(VoidCallback goodsCallback) {
        this.goodsCallback = goodsCallback;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return this.authToken;
    }

    /**
     * A null, empty or "null"-containing date is stored as "", which isVipExpire treats as
     * expired.
     */
    public void setVipExpireDate(String date) {
        LogUtils.debug(tag, "setVipExpireDate：" + date);
        if (context == null) {
            return;
        }
        LogUtils.debug(tag, "setVipExpireDate保存：" + date);
        if (TextUtils.isEmpty(date) || date.contains("null")) {
            SharedPrefUtils.put(context, "keyVipExpireDate", "");
        } else {
            SharedPrefUtils.put(context, "keyVipExpireDate", date);
        }

    }

    public void setCurServerDate(String date) {
        LogUtils.debug(tag, "setCurServerDate：" + date);
        if (context == null) {
            return;
        }
        LogUtils.debug(tag, "setCurServerDate保存：" + date);

        // Same rule as the expiry date: an empty or "null"-containing value is saved as "".
        if (TextUtils.isEmpty(date) || date.contains("null")) {
            SharedPrefUtils.put(context, "keyCurServerDate", "");
        } else {
            SharedPrefUtils.put(context, "keyCurServerDate", date);
        }
    }


    /**
     * The purchase screen opens only while isVipExpire is true, and that includes the case where
     * no dates are cached yet. Otherwise a toast is shown instead. overridePendingTransition(0, 0)
     * turns off the opening animation.
     */
    public void openPayPage(Activity activity) {
        boolean isVipExpire = PayMgr.getInstance().isVipExpire(activity);
        if (isVipExpire) {
            Intent intent = new Intent(activity, PayActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        } else {
            String tips = "您已开通免广告，无需重复开通";
            CommonUtils.showToastOnUiThread(activity, tips);
        }
    }

    /**
     * 开启定时刷新
     */
    public final void startExpireTimer() {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(1);
        }

        // With a fixed delay, the first request runs 1 s after scheduling and each later one
        // starts 30 s after the previous run ends, so runs never overlap. Because the post is
        // asynchronous, a run ends as soon as the request is sent.
        executor.scheduleWithFixedDelay(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtils.debug(tag, "定时请求过期时间");
                                                requestExpireDate();
                                            }
                                        },
                initialDelay, //延时1s
                period,
                TimeUnit.SECONDS);
    }

    /**
     * 停止
     */
    public final void stopExpireTimer() {
        if (executor != null) {
            // shutdown stops further scheduled runs. Setting the field to null makes the next
            // startExpireTimer build a fresh executor, since a shut-down executor no longer
            // accepts new tasks.
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * 创建订单
     */
    public void createOrder(PayInfo goods) {
        // Checks run in a fixed order and report 21, 24, 22 or 23 through onError, so only the
        // first failing condition is reported.
        if (!initialized) {
            LogUtils.error(tag, "创建订单失败，还没初始化");
            if (getPayCallback() != null) {
                getPayCallback().onError(21);
            }
            return;
        }

        if (goods == null) {
            if (getPayCallback() != null) {
                getPayCallback().onError(24);
            }

            return;
        }

        // requestGoodsList fills goodsId from the item's "id".
        if (TextUtils.isEmpty(goods.goodsId)) {
            LogUtils.error(tag, "创建支付订单的goodsId为空");
            if (getPayCallback() != null) {
                getPayCallback().onError(22);
            }

            return;
        }

        String deviceId = TraceManager.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            if (getPayCallback() != null) {
                getPayCallback().onError(23);
            }

            LogUtils.error(tag, "创建订单失败，设备号deviceId为空");
            return;
        }

        // Clearing first keeps keys from an earlier request out of this body. toString turns the
        // map into the body string before the asynchronous post starts.
        if (params.keySet().size() > 0) {
            params.clear();
        }

        params.put("goodsId", goods.goodsId);
        params.put("deviceId", deviceId);
        if (!TextUtils.isEmpty(comPlatformId)){
            params.put("comPlatformId", comPlatformId);
        }
        JSONObject parasJson = new JSONObject(params);

        LogUtils.debug(tag, "createOrder开始：" + params.toString());
        HttpUtils.post(createOrderUrl, parasJson.toString(), new HttpUtils.StringCallback() {
            @Override
            public void onFailure(int errorCode, Exception e) {
                LogUtils.debug(tag, "createOrder onFailure" + e.getMessage());
                if (getPayCallback() != null) {
                    getPayCallback().onError(20);
                }
            }

            @Override
            public void onSuccess(String output) {
                LogUtils.debug(tag, "createOrder成功返回：" + output);
                try {
                    JSONObject jo = new JSONObject(output);
                    if (jo.has("code")) {
                        int code = jo.getInt("code");
                        // Only code 0 with a "data" object stores the trade number and time. The
                        // WeChat order is built, and onResult called, only when "iwxapi" is
                        // present. A response with no "code" key calls no callback at all.
                        if (code == 0){
                            if (jo.has("data")){
                                JSONObject obj = (JSONObject) jo.get("data");
                                if (obj != null) {
                                    if (obj.has("outTradeNo")) {
                                        outTradeNo = obj.getString("outTradeNo");
                                    }
                                    if (obj.has("orderTime")) {
                                        orderTime = obj.getString("orderTime");
                                    }

                                    if (obj.has("iwxapi")) {
                                        JSONObject pay = (JSONObject) obj.get("iwxapi");
                                        if (pay != null) {
                                            WxOrder order = new WxOrder();
                                            // Fields missing from "iwxapi" keep WxOrder's
                                            // defaults; the order is passed on as it is, without
                                            // checking for them.
                                            if (pay.has("package")) {
                                                order.packageValue = pay.getString("package");
                                            }
                                            if (pay.has("appid")) {
                                                pay.getString("appid");
                                            }
                                            if (pay.has("sign")) {
                                                order.sign = pay.getString("sign");
                                            }
                                            if (pay.has("partnerid")) {
                                                order.partnerId = pay.getString("partnerid");
                                            }
                                            if (pay.has("prepayid")) {
                                                order.prepayId = pay.getString("prepayid");
                                            }
                                            if (pay.has("noncestr")) {
                                                order.nonceStr = pay.getString("noncestr");
                                            }
                                            if (pay.has("timestamp")) {
                                                order.timeStamp = pay.getLong("timestamp");
                                            }
                                            if (getPayCallback() != null) {
                                                getPayCallback().onResult(order, outTradeNo);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // A non-zero code, a network failure or unparseable JSON all report
                            // the same value, 20.
                            if (getPayCallback() != null) {
                                getPayCallback().onError(20);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getPayCallback() != null) {
                        getPayCallback().onError(20);
                    }
                }
            }
        });


    }

    // 获取过期时间
    public void requestExpireDate() {
        // The timer thread calls this method as well as direct callers, and each call posts the
        // device id under the key "a".
        String deviceId = TraceManager.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            LogUtils.error(tag, "获取过期时间失败，设备号deviceId为空");
            if (getVipCallback() != null) {
                getVipCallback().onError(50);
            }
            return;
        }

        if (params.keySet().size() > 0) {
            params.clear();
        }

        params.put("a", deviceId);
        JSONObject parasJson = new JSONObject(params);
        LogUtils.debug(tag, "getExpireDate 开始：" + params.toString());
        HttpUtils.post(expireDateUrl, parasJson.toString(), new HttpUtils.StringCallback() {
            @Override
            public void onFailure(int errorCode, Exception e) {
                LogUtils.debug(tag, "getExpireDate onFailure" + e.getMessage());
                if (getVipCallback() != null) {
                    getVipCallback().onError(51);
                }
            }

            @Override
            public void onSuccess(String output) {
                LogUtils.debug(tag, "getExpireDate 成功返回：" + output);
                try {
                    JSONObject jo = new JSONObject(output);
                    if (jo.has("code")) {

                        int code = jo.getInt("code");
                        // On code 0 with a "data" object, any dates present are cached and then
                        // onSuccess fires, even when both date keys are missing.
                        if (code == 0){
                            if (jo.has("data")){
                                JSONObject obj = (JSONObject) jo.get("data");
                                if (obj != null) {
                                    if (obj.has("expireDate")) {
                                        String date = obj.getString("expireDate");
                                        setVipExpireDate(date);
                                    }

                                    if (obj.has("currentDate")) {
                                        String curServerDate = obj.getString("currentDate");
                                        setCurServerDate(curServerDate);
                                    }
                                    if (getVipCallback() != null) {
                                        getVipCallback().onSuccess();
                                    }
                                }
                            }
                        } else {
                            // Server errors, network failures and JSON errors all report 51; a
                            // missing device id reports 50 and sends no request.
                            if (getVipCallback() != null) {
                                getVipCallback().onError(51);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getVipCallback() != null) {
                        getVipCallback().onError(51);
                    }
                }
            }
        });


    }

    /**
     * Returns null while the list is empty; otherwise the index is passed straight to List.get.
     */
    public PayInfo getGoods(int index) {
        PayInfo goods = null;
        if (goodsList.size() > 0) {
            goods = goodsList.get(index);
        }
        return goods;
    }

    //获取商品列表
    public void requestGoodsList(int gameId) {
        if (params.keySet().size() > 0) {
            params.clear();
        }

        // Keys are added only when they have a value: gameId always, channelNo and appPackage only
        // when non-empty.
        params.put("gameId", gameId);
        if (!TextUtils.isEmpty(channel)){
            params.put("channelNo", channel);
        }
        if (!TextUtils.isEmpty(appPackage)){
            params.put("appPackage", appPackage);
        }

        JSONObject parasJson = new JSONObject(params);
        LogUtils.debug(tag, "getGoodsList开始：" + params.toString());
        HttpUtils.post(goodsListUrl, parasJson.toString(), new HttpUtils.StringCallback() {
            @Override
            public void onFailure(int errorCode, Exception e) {
                // A failed request only logs; goodsList, initialized and the callbacks are left
                // unchanged.
                LogUtils.debug(tag, "getGoodsList onFailure" + e.getMessage());
            }

            @Override
            public void onSuccess(String output) {
                LogUtils.debug(tag, "getGoodsList成功返回：" + output);
                try {
                    JSONObject jo = new JSONObject(output);
                    if (jo.has("code")) {
                        int code = jo.getInt("code");
                        if (code == 0){
                            if (jo.has("data")){
                                JSONObject obj = (JSONObject) jo.get("data");
                                if (obj != null) {
                                    //支持微信支付
                                    if (obj.has("wxAppid")) {
                                        String appid = obj.getString("wxAppid");
                                        WxPayManager.getInstance().appId = appid;
                                        WxPayManager.getInstance().register(context);
                                    }

                                    // initialized turns true as soon as the key exists, even when
                                    // the array is empty. Each response replaces the whole list,
                                    // and a key missing on an item leaves that PayInfo field at
                                    // its default.
                                    if (obj.has("goods")) {
                                        initialized = true;
                                        JSONArray goodsArray = obj.getJSONArray("goods");
                                        goodsList.clear();
                                        for (int i = 0; i < goodsArray.length(); i++) {
                                            JSONObject item = goodsArray.getJSONObject(i);

                                            if (item != null) {
                                                PayInfo info = new PayInfo();
                                                // An item without "id" leaves goodsId empty, and
                                                // createOrder rejects that item.
                                                if (item.has("id")) {
                                                    info.goodsId = item.getString("id");
                                                }
                                                if (item.has("name")) {
                                                    info.name = item.getString("name");
                                                }
                                                if (item.has("gameId")) {
                                                    item.getInt("gameId");
                                                }
                                                if (item.has("caid")) {
                                                    item.getString("caid");
                                                }
                                                if (item.has("description")) {
                                                    item.getString("description");
                                                }
                                                if (item.has("price")) {
                                                    info.price = item.getInt("price");
                                                }
                                                if (item.has("showPrice")) {
                                                    info.showPrice = item.getInt("showPrice");
                                                }
                                                if (item.has("validityDate")) {
                                                    item.getInt("validityDate");
                                                }
                                                if (item.has("status")) {
                                                    item.getInt("status");
                                                }
                                                if (item.has("sort")) {
                                                    item.getInt("sort");
                                                }
                                                if (item.has("createTime")) {
                                                    item.getString("createTime");
                                                }
                                                if (item.has("updateTime")) {
                                                    item.getString("updateTime");
                                                }

                                                goodsList.add(info);
                                            }
                                        }
                                    }
                                }
                            }
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });


    }

    /**
     * 初始化
     */
    public void init(Context context, int gameId, String pid) {
        this.context = context;
        // Any channel other than "cs", and a missing channel too, keeps the production host. For
        // example, with channel "cs", goodsListUrl becomes testHost followed by "/pay/goodsList".
        channel = ApkInstaller.getMetaData(context, "channel");
        if (!TextUtils.isEmpty(channel) && channel.equals("cs")){
            prodHost = testHost;
        }
        appPackage = context.getPackageName();
        comPlatformId = pid;
        expireDateUrl = prodHost.concat(expireDatePath);
        goodsListUrl = prodHost.concat(goodsListPath);
        createOrderUrl = prodHost.concat(createOrderPath);
        orderQueryUrl = prodHost.concat(orderQueryPath);
        requestGoodsList(gameId);
        // Stopping before starting means that a repeated init replaces the schedule instead of
        // adding a second one.
        stopExpireTimer();
        startExpireTimer();
    }

    public boolean isVipExpire(Context context) {
        String expireDate = "";
        String curServerDate = "";
        // Starts as true and changes only when both cached dates are non-empty and parse. A
        // missing date, a bad format or any exception therefore counts as expired.
        boolean isVipExpire = true;

        try {
            expireDate = String.valueOf(SharedPrefUtils.get(context, "keyVipExpireDate", ""));
            curServerDate = String.valueOf(SharedPrefUtils.get(context, "keyCurServerDate", ""));
            LogUtils.debug(tag, "expireDate：" + expireDate);
            LogUtils.debug(tag, "curServerDate：" + curServerDate);

            if (!TextUtils.isEmpty(expireDate) && !TextUtils.isEmpty(curServerDate)) {
                Date expire = dateFormat.parse(expireDate);
                Date current = dateFormat.parse(curServerDate);

                // Because the test is <=, an expiry on the same day as the server date already
                // counts as expired; only a strictly later expiry is false.
                if (expire.getTime() <= current.getTime()) {
                    isVipExpire = true;
                } else {
                    isVipExpire = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug(tag, "isVipExpire：" + isVipExpire);
        return isVipExpire;
    }

    /**
     * 订单查询
     */
    public void queryOrder() {
        // A missing device id reports 41 and sends nothing. Every failure after the request is
        // sent reports 40.
        String deviceId = TraceManager.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            LogUtils.error(tag, "订单查询失败，设备号deviceId为空");
            if (getOrderCallback() != null) {
                getOrderCallback().onError(41);
            }
            return;
        }

        if (params.keySet().size() > 0) {
            params.clear();
        }

        params.put("deviceId", deviceId);
        // The trade number and time are sent only after a successful createOrder has stored them.
        // Without them, the body carries just deviceId.
        if (!TextUtils.isEmpty(outTradeNo)){
            params.put("outTradeNo", outTradeNo);
        }
        if (!TextUtils.isEmpty(orderTime)){
            params.put("orderTime", orderTime);
        }

        JSONObject parasJson = new JSONObject(params);
        LogUtils.debug(tag, "orderQuery 开始：" + params.toString());
        HttpUtils.post(orderQueryUrl, parasJson.toString(), new HttpUtils.StringCallback() {
            @Override
            public void onFailure(int errorCode, Exception e) {
                LogUtils.debug(tag, "orderQuery onFailure" + e.getMessage());
                if (getOrderCallback() != null) {
                    getOrderCallback().onError(40);
                }
            }

            @Override
            public void onSuccess(String output) {
                LogUtils.debug(tag, "orderQuery 成功返回：" + output);
                try {
                    JSONObject jo = new JSONObject(output);
                    if (jo.has("code")) {
                        int code = jo.getInt("code");
                        // Only a response with code 0 calls onSuccess. As in the other handlers, a
                        // response with no "code" key calls nothing.
                        if (code == 0){
                            if (getOrderCallback() != null) {
                                getOrderCallback().onSuccess();
                            }
                        }else {
                            if (getOrderCallback() != null) {
                                getOrderCallback().onError(40);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getOrderCallback() != null) {
                        getOrderCallback().onError(40);
                    }
                }
            }
        });
    }

    /**
     * 微信支付
     */
    public void payWithWeChat(WxOrder order) {
        // Hands the order built in createOrder's response straight to the WeChat manager, with no
        // checks in between.
        WxPayManager.getInstance().pay(order);
    }


}
