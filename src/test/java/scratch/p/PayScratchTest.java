package scratch.p;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotro.cmlib.pay.PayMgr;
import com.mirotro.cmlib.pay.activity.PayActivity;
import com.soltalia.sand.MainActivity;
import com.soltalia.sand.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.net.TraceManager;
import app.pay.wx.WxPayManager;
import app.privacy.SharedPrefUtils;
import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayScratchTest {
    Application app;
    List<BaseReq> sent = new ArrayList<>();
    int toasts;

    void pump(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("P> toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    static void png(Activity a, String path) throws Exception {
        View d = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, d.getWidth()), Math.max(1, d.getHeight()), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(path)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    void wechat(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + WxPayManager.getInstance().appId;
        args.bundle = b;
        System.out.println("P> MMessageActV2.send " + MMessageActV2.send(app, args));
        Intent i = Shadows.shadowOf(app).getNextStartedActivity();
        System.out.println("P> started " + i);
        Activity w = Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
        pump(1500);
        System.out.println("P> WXPayEntryActivity finishing=" + w.isFinishing() + " expireCallback=" + PayMgr.getInstance().getExpireCallback());
    }

    PayActivity confirm(PayActivity pay) throws Exception {
        sent.clear();
        pay.findViewById(com.mirotro.cmlib.R.id.btnConfirm).performClick();
        pump(2500);
        for (BaseReq r : sent) {
            PayReq p = (PayReq) r;
            System.out.println("P> PayReq appId=" + p.appId + " partner=" + p.partnerId + " prepay=" + p.prepayId + " pkg=" + p.packageValue + " nonce=" + p.nonceStr + " ts=" + p.timeStamp + " sign=" + p.sign);
        }
        System.out.println("P> createOrder bodies " + LocalServer.received("/pay/createOrder"));
        return pay;
    }

    @Test
    public void flow() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // StartActivity.init's two lines
        PayMgr.getInstance().setChannel("http://www.studio.example/private/user.html");
        PayMgr.getInstance().init(app, 101, "gm");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pump(10000);
        String did = TraceManager.getInstance().getDeviceId();
        System.out.println("P> deviceId=" + did + " initialized=" + PayMgr.getInstance().initialized + " goods=" + PayMgr.getInstance().goodsList.size() + " vipExpire=" + PayMgr.getInstance().isVipExpire(app));
        System.out.println("P> received getInfo=" + LocalServer.received("/api/getInfo").size() + " goodsList=" + LocalServer.received("/pay/goodsList") + " expireDate=" + LocalServer.received("/api/expireDate"));
        View btn = main.findViewById(com.peltetor.adlib.R.id.mImgBtnRemoveAD);
        System.out.println("P> remove-ad button " + (btn == null ? "none" : "visible=" + (btn.getVisibility() == View.VISIBLE) + " shown=" + btn.isShown()));
        btn.performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        System.out.println("P> started " + next);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, next).setup().get();
        pump(500);
        StringBuilder sb = new StringBuilder();
        texts(pay.getWindow().getDecorView(), sb);
        System.out.println("P> pay page:" + sb);
        png(pay, "/tmp/P-pay.png");
        // WeChat app stand-in for the test: records what the SDK would hand to WeChat
        WxPayManager.getInstance().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) { sent.add((BaseReq) a[0]); return true; }
            return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? 0 : null;
        });
        System.out.println("P> goodsCallback=" + PayMgr.getInstance().getGoodsCallback());
        pay.findViewById(com.mirotro.cmlib.R.id.tvAgreement).performClick();
        pump(1500);
        android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        StringBuilder ds = new StringBuilder();
        if (dlg != null) texts(dlg.getWindow().getDecorView(), ds);
        System.out.println("P> agreement dialog showing=" + (dlg != null && dlg.isShowing()) + ds + " url=" + PayMgr.getInstance().getAuthToken());
        if (dlg != null) { dlg.findViewById(com.mirotro.cmlib.R.id.mBtnBack).performClick(); pump(300); System.out.println("P> after back showing=" + dlg.isShowing()); }
        pay.findViewById(com.mirotro.cmlib.R.id.btnAliPay).performClick();
        System.out.println("P> ali selected drawable? " + ((android.widget.ImageView) pay.findViewById(com.mirotro.cmlib.R.id.imgBgSelectAli)).getDrawable());
        pay.findViewById(com.mirotro.cmlib.R.id.btnWxPay).performClick();
        confirm(pay);
        System.out.println("P> --- WeChat success, unpaid");
        wechat(0);
        System.out.println("P> orderQuery bodies " + LocalServer.received("/pay/orderQuery"));
        pump(2500);
        confirm(pay);
        System.out.println("P> --- WeChat cancel");
        wechat(-2);
        System.out.println("P> orderQuery count " + LocalServer.received("/pay/orderQuery").size());
        pump(2500);
        confirm(pay);
        System.out.println("P> --- WeChat error -1");
        wechat(-1);
        pump(2500);
        confirm(pay);
        System.out.println("P> --- paid");
        LocalServer.recordPayment(did);
        wechat(0);
        pump(1000);
        System.out.println("P> keyVipExpireDate=" + SharedPrefUtils.get(app, "keyVipExpireDate", "") + " keyCurServerDate=" + SharedPrefUtils.get(app, "keyCurServerDate", "") + " isVipExpire=" + PayMgr.getInstance().isVipExpire(app) + " payFinishing=" + pay.isFinishing());
        System.out.println("P> remove-ad button shown=" + btn.isShown() + " goodsCallback=" + PayMgr.getInstance().getGoodsCallback());
        PayMgr.getInstance().openPayPage(main);
        pump(500);
        System.out.println("P> next started after paid: " + Shadows.shadowOf(app).getNextStartedActivity());
        pay.findViewById(com.mirotro.cmlib.R.id.btnClose).performClick();
        PayMgr.getInstance().stopExpireTimer();
    }
}
