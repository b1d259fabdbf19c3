/*
 * Wraps the Umeng analytics SDK around one static Context. preInit stores that context and
 * pre-initializes the SDK with the value ApkInstaller.getMetaData gives for "umeng_key" plus the
 * channel, and initUmeng finishes setup with the same key and channel. reportPage and
 * reportPayment send custom events and return silently until preInit has stored a context, while
 * the session calls take their Activity directly and never read it.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.channel.ChannelUtils;
import app.privacy.ApkInstaller;
import app.privacy.SharedPrefUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 统计
 */
public class Analytics {
    /**
     * Shared by every method here; it is set only by preInit and is null before that.
     */
    public static Context context;

    public static void preInit(Context context) {
        Analytics.context = context;
        UMConfigure.preInit(context, ApkInstaller.getMetaData(context, "umeng_key"), ChannelUtils.getChannel(context));
    }

    public static void reportPage(){
        if(context == null){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("sdkInit", "sdkInit");
        MobclickAgent.onEventObject(context, "page", map);
    }

    // 初始化友盟统计，需先调用 preInit
    public static void initUmeng() {
        if(context == null){
            return;
        }
        String umeng_key = ApkInstaller.getMetaData(context, "umeng_key");
        String channel = ChannelUtils.getChannel(context);
        boolean enableLog = ApkInstaller.isDebuggable(context);
        // SDK logging is on only when ApkInstaller.isDebuggable reports a debug build.
        UMConfigure.setLogEnabled(enableLog);
        UMConfigure.init(context, umeng_key, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setProcessEvent(true);
    }

    public static void resumeSession(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void pauseSession(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void reportPayment() {
        if(context == null){
            return;
        }
        String userid = (String)SharedPrefUtils.get(context, "userid", "");
        if (userid == ""){
            userid = UUID.randomUUID().toString();
            SharedPrefUtils.put(context, "userid", userid);
        }
        Map map = new HashMap<>();
        map.put("userid", userid);
        // The order id is the current epoch time in milliseconds, so two reports in the same
        // millisecond share it.
        map.put("orderid", new Date().getTime());
        map.put("item", "激励视频");
        // Every payment event sends the same item label and an amount of "1"; only userid and
        // orderid vary.
        map.put("amount", "1");
        MobclickAgent.onEvent(context, "__finish_payment", map);
    }
}
