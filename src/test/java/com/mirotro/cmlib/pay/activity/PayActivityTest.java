package com.mirotro.cmlib.pay.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.mirotro.cmlib.R;
import com.mirotro.cmlib.pay.PayMgr;
import com.soltalia.sand.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.net.TraceManager;
import app.pay.wx.WxPayManager;
import app.privacy.SharedPrefUtils;
import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The purchase as the remove-ads button starts it: PayMgr.openPayPage, confirm, WeChat's result
 * handed to WXPayEntryActivity, order query and expiry date, against the local server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private Application app;
    private String deviceId;
    /** What the WeChat SDK was asked to send to WeChat. */
    private final List<PayReq> sent = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fresh device each test: the server keeps payments for the whole run.
        deviceId = "dev-" + UUID.randomUUID();
        // The context is set before the device id is saved through the same manager.
        TraceManager.getInstance().context = app;
        TraceManager.getInstance().saveDeviceId(deviceId);
        // Drops the singleton, so each test initialises against the freshly started local server.
        PayMgr.instance = null;
        PayMgr.getInstance().prodHost = LocalServer.start();
        PayMgr.getInstance().init(app, 101, "gm");
        // Init finishes asynchronously. Waiting for api to be set also ensures init's own
        // assignment cannot later replace the proxy below.
        await(() -> PayMgr.getInstance().initialized && WxPayManager.getInstance().api != null);
        WxPayManager.getInstance().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((PayReq) args[0]);
                    }
                    // Boolean calls report success. Every other call returns null, so a method
                    // with another primitive return type would fail when unboxing.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }

    @After
    public void tearDown() {
        // Stops the expiry timer so it cannot keep running into the next test.
        PayMgr.getInstance().stopExpireTimer();
    }

    @Test
    public void payPageShowsTheServersGoods() {
        PayActivity pay = openPayPage();
        assertEquals("免广告月卡", ((TextView) pay.findViewById(R.id.tvGoodsName)).getText().toString());
        assertEquals("¥6.00", ((TextView) pay.findViewById(R.id.tvGoodsPrice)).getText().toString());
        assertEquals("18.00", ((TextView) pay.findViewById(R.id.tvGoodsBigPrice)).getText().toString());
    }

    @Test
    public void confirmCreatesAnOrderAndSendsThePayReq() {
        confirm(openPayPage());
        PayReq req = sent.get(0);
        assertEquals(LocalServer.WX_APP_ID, req.appId);
        // The prepay id comes from the local server's order response.
        assertTrue(req.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", req.packageValue);
        // The server keeps requests for the whole run, so only the latest order is checked against
        // this device.
        List<String> orders = LocalServer.received("/pay/createOrder");
        assertTrue(orders.get(orders.size() - 1).contains(deviceId));
    }

    @Test
    public void paidInWeChatButUnpaidOnTheServerFails() {
        PayActivity pay = openPayPage();
        confirm(pay);
        // Counted before the result, so exactly one new query can be attributed to it.
        int queries = LocalServer.received("/pay/orderQuery").size();
        // Code 0 means WeChat reports success, but the server has no payment. The query fails with
        // code 40, the entry screen closes, the pay page stays open and VIP stays expired.
        Activity entry = weChatResult(0);
        await(() -> "支付失败，请稍后重试(40)".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(entry.isFinishing());
        assertEquals(queries + 1, LocalServer.received("/pay/orderQuery").size());
        assertFalse(pay.isFinishing());
        assertTrue(PayMgr.getInstance().isVipExpire(app));
    }

    @Test
    public void cancelEndsQuietlyAndOtherCodesFail() {
        PayActivity pay = openPayPage();
        confirm(pay);
        int queries = LocalServer.received("/pay/orderQuery").size();
        // -2 is a cancel: the callback is cleared with no toast and no query.
        weChatResult(-2);
        assertNull(PayMgr.getInstance().getPayResultCallback());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Confirmed again because the cancel cleared the callback. -1 then shows a toast carrying
        // the code.
        confirm(pay);
        weChatResult(-1);
        assertEquals("支付失败，请稍后重试(-1)", ShadowToast.getTextOfLatestToast());
        // Neither code queries the server.
        assertEquals(queries, LocalServer.received("/pay/orderQuery").size());
    }

    @Test
    public void recordedPaymentTurnsTheAdsOff() {
        PayActivity pay = openPayPage();
        confirm(pay);
        // Recorded before the result arrives, so the order query finds the payment.
        LocalServer.recordPayment(deviceId);
        weChatResult(0);
        await(pay::isFinishing);
        assertEquals("恭喜，您已开通免广告", ShadowToast.getTextOfLatestToast());
        // Stored as an ISO date, today plus the server's validity days.
        assertEquals(LocalDate.now().plusDays(LocalServer.VALIDITY_DAYS).toString(),
                SharedPrefUtils.get(app, "keyVipExpireDate", ""));
        assertFalse(PayMgr.getInstance().isVipExpire(app));
        // The VIP gate now keeps the pay page shut.
        PayMgr.getInstance().openPayPage(pay);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertEquals("您已开通免广告，无需重复开通", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingDialogEndsOnAnImmediateErrorAndAfter20Seconds() {
        PayActivity pay = openPayPage();
        // Without a device id, confirm fails at once with code 23, before any request, and the
        // dialog is closed.
        SharedPrefUtils.remove(app, "key_deviceID");
        // Waits out the 2 s tap gate.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pay.findViewById(R.id.btnConfirm).performClick();
        assertEquals("支付失败，请稍后重试(23)", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.loadingDialog.isShowing());
        pay.showDialog();
        pay.startPolling();
        // At 19 s the dialog is still up. By 21 s polling has given up and closed it, so the limit
        // lies in between.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(pay.loadingDialog.isShowing());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(pay.loadingDialog.isShowing());
    }

    private PayActivity openPayPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayMgr.getInstance().openPayPage(host);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        // Built from the intent openPayPage really started, so the page gets the same extras as in
        // the app.
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private void confirm(PayActivity pay) {
        // Counted first, so the wait below only ends on a new request.
        int before = sent.size();
        // A tap within 2 s of the last one is ignored.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pay.findViewById(R.id.btnConfirm).performClick();
        await(() -> sent.size() > before);
    }

    /** The pay result as WeChat hands it over: a checked message intent for WXPayEntryActivity. */
    private Activity weChatResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is this app's entry activity. The intent started by send is captured by the
        // shadow, and the activity is built from it.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + LocalServer.WX_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    private static void await(BooleanSupplier condition) {
        // Up to 100 tries 50 ms apart, about 5 s of real time. The server answers on other
        // threads, so the main looper is idled after each sleep to run the posted callbacks. Fails
        // if the condition is still false.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
