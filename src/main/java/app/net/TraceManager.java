/*
 * Collects device identifiers once per install in the main process and sends them, plus ad event
 * reports, to a tracking server under short one-letter JSON keys. Requests for the getNeed,
 * getInfo and send endpoints go into requestQueue, which a one-second scheduled task drains one at
 * a time on the main looper. The info, getDeviceMatchStatus and error-log posts go straight to
 * HttpUtils instead. Replies are stored through SharedPrefUtils as a device id, a need flag and a
 * match status, and these stored values decide what later calls do. init must run first, because
 * it sets context, the endpoint URLs and the initialized flag that most methods check.
 */
package app.net;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import app.channel.ChannelUtils;
import app.privacy.ApkInstaller;
import app.privacy.LogUtils;
import app.privacy.SharedPrefUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in public fields of the single instance. The fields from requesting down to
 * retryCount describe the one queued request that is in flight, so only one queued post is
 * outstanding at a time.
 */
public class TraceManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static TraceManager instance;
    /**
     * Set to true inside init once identifiers are gathered. It blocks a second init and gates
     * reportInfo, checkMatchStatus, uploadEvent and reportDeviceInfo.
     */
    public boolean initialized = false;
    public Context context = null;
    public String packageName = null;
    public String channelId;
    /**
     * Cleared to null in init when ApkInstaller returns the placeholder value checked there, so it
     * is left out of request bodies.
     */
    public String imei = null;
    /**
     * Filled later by the UMConfigure callback, so requests built soon after init may not carry
     * it.
     */
    public String oaid = null;
    public String androidId = null;
    public String macAddress = null;
    /**
     * Written by the background thread started in fetchIpAddress. It stays null until that lookup
     * finishes, and stays null if the lookup fails.
     */
    public String ipAddress = null;
    public String deviceModel;
    public String userAgent = null;
    public int appId = 0;
    public String appKey;
    public Class activityClass;
    /**
     * Replaced by testBaseUrl in init when the "channel" meta-data is "cs". Every endpoint URL is
     * this base, which ends in a slash, with the endpoint name appended.
     */
    public String prodBaseUrl = "https://pro.tracker.example/api/";
    public String testBaseUrl = "https://test.tracker.example/api/";
    /**
     * These endpoint URLs stay null until init builds them from the chosen base.
     */
    public String sendUrl = null;
    public String getInfoUrl = null;
    public String getNeedUrl = null;
    public String infoUrl = null;
    public String matchStatusUrl = null;
    public String logUrl = "https://test.tracker.example/log/send2";
    /**
     * Shared scratch map. Every body builder clears it, fills it and serializes it right away, so
     * its contents only hold until the next builder runs.
     */
    public Map<String, Object> params = new HashMap();
    public CountDownTimer timer;
    public ScheduledThreadPoolExecutor scheduler = null;
    /**
     * True while a queued post is waiting for its callback. While it is set, the drain task counts
     * ticks instead of starting another post.
     */
    public boolean requesting = false;
    /**
     * Counts drain ticks while requesting is true. Once it passes 20, which is about 21 seconds at
     * one tick per second, the request is treated as failed.
     */
    public int timeoutCount = 0;
    /**
     * Each entry is a single-key map from the api name plus a sequence number (for example
     * "send3") to that request's JSON body. The entries are kept in send order.
     */
    public ArrayList<HashMap<String, String>> requestQueue = new ArrayList<>();
    /**
     * Position of the entry now being sent, so that removeCurrentRequest can find it again.
     */
    public int queueIndex = 0;
    /**
     * Appended to each queue key so keys stay distinct. It grows with each enqueue and is reset
     * only in init.
     */
    public int requestSeq = 0;
    public String currentApi = null;
    /**
     * Key of the last queued request actually posted. The send branch reads it so that it does not
     * queue getInfo again right after a getInfo was sent.
     */
    public String lastApi = null;
    public String currentUrl = null;
    public String requestBody = null;
    /**
     * Only getNeed failures are retried. With maxRetries 2 the first two failures raise retryCount
     * to 1 and then 2 and keep the entry, and the third failure removes it, giving three attempts.
     * The count is not reset between requests.
     */
    public int retryCount = 0;
    public int maxRetries = 2;
    /**
     * Counts CountDownTimer ticks, so every tenth tick (about ten seconds) runs a match check.
     */
    public int tickCount = 0;
    /**
     * Cleared by stopTimer so that any ticks still delivered are ignored.
     */
    public boolean timerActive = true;

    public static TraceManager getInstance() {
        if (instance == null) {
            instance = new TraceManager();
        }
        return instance;
    }

    /**
     * Runs only once, and only in the process named after the package. It gathers the identifiers,
     * picks the base URL, resets the queue state, then queues getNeed, starts the drain loop and
     * posts info.
     */
    public void init(Application app, int appId, String appKey, Class activityClass) {
        String packageName = app.getPackageName();
        String processName = getProcessName(app);
        // only initialize in the main process
        if (processName != null && processName.equals(packageName)) {
            // An appId of -1 turns tracking off completely; nothing is set up.
            if (appId == -1) {
                LogUtils.debug("5555--", "id -1");
                return;
            }
            if (initialized) {
                LogUtils.debug("5555--", "TraceMgr 已初始化");
                return;
            }
            LogUtils.debug("5555--", "TraceMgr init");
            this.context = app;
            this.appKey = appKey;
            this.activityClass = activityClass;
            this.appId = appId;
            // Registered before the identifiers are read, so that creation of the configured
            // activity is recorded from now on.
            this.registerLifecycle(app);
            this.channelId = ChannelUtils.getChannel(app);
            this.packageName = app.getPackageName();
            this.imei = ApkInstaller.getImei(app);
            if (this.imei != null && this.imei.equals("000000000000000")) {
                this.imei = null;
            }
            LogUtils.debug("5555--imei", this.imei);
            // OAID arrives asynchronously, so this field may still be null when the first bodies
            // are built.
            UMConfigure.getOaid(app, new OnGetOaidListener() {
                public void onGetOaid(String oaid) {
                    TraceManager.this.oaid = oaid;
                    LogUtils.debug("5555--oaid", TraceManager.this.oaid);
                }
            });
            this.androidId = Settings.Secure.getString(app.getContentResolver(), "android_id");
            LogUtils.debug("5555--androidId", this.androidId);
            // getMacAddress chooses one of three lookups by SDK level.
            this.macAddress = this.getMacAddress(app);
            LogUtils.debug("5555--mac", this.macAddress);
            // Returns at once; the IP is filled in later from a separate thread.
            this.fetchIpAddress();
            this.deviceModel = Build.MODEL;
            LogUtils.debug("5555--model", this.deviceModel);
            this.userAgent = this.getUserAgent(app);
            LogUtils.debug("5555--userAgent", this.userAgent);
            this.initialized = true;
            // The channel meta-data read here is separate from channelId. Only the value "cs"
            // switches every endpoint to the test base.
            String channel = ApkInstaller.getMetaData(this.context, "channel");
            if (!TextUtils.isEmpty(channel) && channel.equals("cs")) {
                this.prodBaseUrl = this.testBaseUrl;
            }

            // Built after the base may have been switched, so all five URLs share one base.
            this.sendUrl = this.prodBaseUrl.concat("send");
            this.getInfoUrl = this.prodBaseUrl.concat("getInfo");
            this.getNeedUrl = this.prodBaseUrl.concat("getNeed");
            this.infoUrl = this.prodBaseUrl.concat("info");
            this.matchStatusUrl = this.prodBaseUrl.concat("getDeviceMatchStatus");
            // Clears the in-flight and queue state so the drain loop starts with an empty queue.
            this.requesting = false;
            this.timeoutCount = 0;
            this.queueIndex = 0;
            this.requestSeq = 0;
            this.requestQueue.clear();
            this.currentApi = null;
            this.lastApi = null;
            this.currentUrl = null;
            this.requestBody = null;
            this.retryCount = 0;
            // getNeed is queued before the drain loop starts, so it is the first queued request
            // sent. reportInfo posts directly and does not wait on the queue.
            this.reportNeedStatus();
            this.startScheduler();
            this.reportInfo();
        }
    }

    /**
     * Queues getNeed only when a device id is already stored. On a first run with no id, nothing
     * is queued here and readNeedFlag keeps its default of true.
     */
    public void reportNeedStatus() {
        if (this.context != null) {
            String did = this.getDeviceId();
            if (!TextUtils.isEmpty(did)) {
                if (this.params.keySet().size() > 0) {
                    this.params.clear();
                }
                this.params.put("a", did);
                JSONObject json = new JSONObject(this.params);
                // Added at the back of the queue; its reply is stored as the need flag in
                // handleResponse.
                this.enqueueRequest("getNeed", json.toString(), false);
            }
        }
    }

    /**
     * Asks the server whether this device is matched, at most once every three minutes and never
     * after a match is stored. It needs init and a stored device id.
     */
    public void checkMatchStatus() {
        if (!this.initialized) {
            return;
        }
        if (this.context == null) {
            return;
        }
        String did = this.getDeviceId();
        if (!TextUtils.isEmpty(did)) {
            if (this.isMatchAttribution()) {
                return;
            }
            // Throttle: the last attempt time is kept in preferences. With the last attempt at T,
            // a call at T+120000 ms returns here, and a call at T+200000 ms goes on and stores
            // T+200000.
            long time = (Long) SharedPrefUtils.get(this.context, "keyGetDeviceMatchStatusTime", 0L);
            long nowTime = System.currentTimeMillis();
            if (nowTime - time <= 180000L) {
                return;
            }
            // The timestamp is stored before the post, so a failed request still holds off the
            // next check for three minutes.
            SharedPrefUtils.put(this.context, "keyGetDeviceMatchStatusTime", nowTime);
            if (this.params.keySet().size() > 0) {
                this.params.clear();
            }
            this.params.put("a", did);
            JSONObject json = new JSONObject(this.params);
            LogUtils.debug("5555--", "getDeviceMatchStatus开始：" + this.params.toString());
            // Posted directly rather than queued, so it does not wait behind queued requests.
            HttpUtils.post(this.matchStatusUrl, json.toString(), new HttpUtils.StringCallback() {
                public void onSuccess(String response) {
                    LogUtils.debug("5555--", "getDeviceMatchStatus成功返回：" + response);

                    try {
                        JSONObject obj = new JSONObject(response);
                        // Only a reply with code 0 and a data object holding matchStatus is used.
                        // Only the value 1 is stored, together with keyEnablePopForever, so this
                        // path never resets a stored status to 0.
                        if (obj.has("code") && obj.getInt("code") == 0 && obj.has("data")) {
                            JSONObject data = (JSONObject) obj.get("data");
                            if (data != null && data.has("matchStatus")) {
                                int matchStatus = data.getInt("matchStatus");
                                if (matchStatus == 1 && TraceManager.this.context != null) {
                                    SharedPrefUtils.put(TraceManager.this.context, "keyEnablePopForever", 1L);
                                    TraceManager.this.saveMatchStatus(matchStatus);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                public void onFailure(int code, Exception e) {
                    LogUtils.debug("5555--", "getDeviceMatchStatus onFailure" + e.getMessage());
                }
            });
        }
    }

    /**
     * Same request body and reply handling as checkMatchStatus, but with no time throttle and no
     * early return when a match is already stored.
     */
    public void reportInfo() {
        if (!this.initialized) {
            return;
        }
        String did = this.getDeviceId();
        if (!TextUtils.isEmpty(did)) {
            if (this.params.keySet().size() > 0) {
                this.params.clear();
            }
            this.params.put("a", did);
            JSONObject json = new JSONObject(this.params);
            LogUtils.debug("5555--", "info开始：" + this.params.toString());
            HttpUtils.post(this.infoUrl, json.toString(), new HttpUtils.StringCallback() {
                public void onSuccess(String response) {
                    LogUtils.debug("5555--", "info 成功返回：" + response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("code") && obj.getInt("code") == 0 && obj.has("data")) {
                            JSONObject data = (JSONObject) obj.get("data");
                            if (data != null && data.has("matchStatus")) {
                                int matchStatus = data.getInt("matchStatus");
                                if (matchStatus == 1 && TraceManager.this.context != null) {
                                    SharedPrefUtils.put(TraceManager.this.context, "keyEnablePopForever", 1L);
                                    TraceManager.this.saveMatchStatus(matchStatus);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                public void onFailure(int code, Exception e) {
                    LogUtils.debug("5555--", "info onFailure" + e.getMessage());
                }
            });
        }
    }

    /**
     * Polls only while no match is stored. Because stopTimer cancels the timer but leaves the
     * field set, a later call does not create a new timer.
     */
    public void startTimer() {
        if (!this.isMatchAttribution()) {
            if (this.timer == null) {
                // Long.MAX_VALUE as the total time makes the countdown tick every second without
                // reaching onFinish in practice.
                this.timer = new CountDownTimer(Long.MAX_VALUE, 1000L) {
                    public void onTick(long millisUntilFinished) {
                        TraceManager.this.update();
                    }

                    public void onFinish() {
                    }
                };
                this.timer.start();
            }

        }
    }

    /**
     * On every tenth active tick it either stops the timer, if a match is now stored, or runs the
     * throttled match check.
     */
    private void update() {
        if (this.timerActive) {
            ++this.tickCount;
            if (this.tickCount >= 10) {
                this.tickCount = 0;
                if (this.isMatchAttribution()) {
                    this.stopTimer();
                } else {
                    this.checkMatchStatus();
                }
            }
        }

    }

    /**
     * Sets the flag before cancelling, so a tick already queued does nothing.
     */
    public final void stopTimer() {
        this.timerActive = false;
        if (this.timer != null) {
            this.timer.cancel();
        }

    }

    /**
     * Any earlier executor is shut down first, so calling this again replaces the drain loop
     * instead of running two. Each tick posts its work to the main looper, so the queue scan and
     * the start of each post happen on the main thread.
     */
    public final void startScheduler() {
        try {
            this.shutdownScheduler();
            if (this.scheduler == null) {
                this.scheduler = new ScheduledThreadPoolExecutor(1);
            }

            // every second, send the first queued request on the main thread
            this.scheduler.scheduleWithFixedDelay(new Runnable() {
                public void run() {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run() {
                            // Nothing is queued, so there is nothing to send or time out.
                            if (TraceManager.this.requestQueue.size() <= 0) {
                                return;
                            }

                            // A request is in flight: count this tick, and after more than 20
                            // ticks handle it as a failure so the queue can move on.
                            if (TraceManager.this.requesting) {
                                ++TraceManager.this.timeoutCount;
                                if (TraceManager.this.timeoutCount > 20) {
                                    if (!TextUtils.isEmpty(TraceManager.this.currentApi)) {
                                        LogUtils.error("5555--", "发送接口超时：" + TraceManager.this.currentApi);
                                    }

                                    TraceManager.this.requesting = false;
                                    TraceManager.this.retryOrDrop();
                                }
                            } else {
                                // Cleared first, so if no entry is usable the check after the scan
                                // finds empty values and sends nothing.
                                TraceManager.this.currentApi = null;
                                TraceManager.this.requestBody = null;
                                TraceManager.this.currentUrl = null;

                                HashMap map;
                                // Picks the first non-empty entry. Each entry holds one key, so
                                // the first key of its key set is the api key, for example
                                // "getNeed0".
                                for (int i = 0; i < TraceManager.this.requestQueue.size(); ++i) {
                                    map = TraceManager.this.requestQueue.get(i);
                                    if (map != null && map.keySet().size() > 0) {
                                        TraceManager.this.queueIndex = i;
                                        TraceManager.this.currentApi = (String) map.keySet().toArray()[0];
                                        TraceManager.this.requestBody = (String) map.get(TraceManager.this.currentApi);
                                        // Endpoint is chosen by the key prefix. The numeric suffix
                                        // from enqueueRequest does not affect the match.
                                        if (TraceManager.this.currentApi.startsWith("getNeed")) {
                                            TraceManager.this.currentUrl = TraceManager.this.getNeedUrl;
                                        } else if (TraceManager.this.currentApi.startsWith("getInfo")) {
                                            TraceManager.this.currentUrl = TraceManager.this.getInfoUrl;
                                        } else if (TraceManager.this.currentApi.startsWith("send")) {
                                            TraceManager.this.currentUrl = TraceManager.this.sendUrl;
                                            String did = TraceManager.this.getDeviceId();
                                            // A send needs a device id. With no id, and when the
                                            // last post was not getInfo, a getInfo is queued at
                                            // the front and this tick ends. Trace: queue [send0],
                                            // no id, lastApi null, so the queue becomes [getInfo1,
                                            // send0]. The next tick posts getInfo1; its reply
                                            // stores the id; the tick after that posts send0 with
                                            // "a" added.
                                            if (TextUtils.isEmpty(did) && (TextUtils.isEmpty(TraceManager.this.lastApi) || !TraceManager.this.lastApi.startsWith("getInfo"))) {
                                                TraceManager.this.reportDeviceInfo(true);
                                                return;
                                            }

                                            try {
                                                // Bodies built before the id was known get it added
                                                // at send time. A body that already has "a" is left
                                                // as it is.
                                                JSONObject obj = new JSONObject(TraceManager.this.requestBody);
                                                if (!obj.has("a")) {
                                                    obj.put("a", did);
                                                    TraceManager.this.requestBody = obj.toString();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                }

                                // Posts only when the endpoint, URL and body are all set.
                                if (!TextUtils.isEmpty(TraceManager.this.currentApi) && !TextUtils.isEmpty(TraceManager.this.currentUrl) && !TextUtils.isEmpty(TraceManager.this.requestBody)) {
                                    TraceManager.this.requesting = true;
                                    // The timeout count restarts for the new request, and lastApi
                                    // records what was actually posted.
                                    TraceManager.this.timeoutCount = 0;
                                    TraceManager.this.lastApi = TraceManager.this.currentApi;
                                    LogUtils.debug("5555--", "发送接口：" + TraceManager.this.currentApi + " 发送数据：" + TraceManager.this.requestBody);
                                    HttpUtils.post(TraceManager.this.currentUrl, TraceManager.this.requestBody, new HttpUtils.StringCallback() {
                                        // On success the reply is parsed and then the entry is
                                        // removed. A reply with a non-zero code is still treated
                                        // as sent.
                                        public void onSuccess(String response) {
                                            TraceManager.this.requesting = false;
                                            TraceManager.this.handleResponse(response);
                                            TraceManager.this.removeCurrentRequest();
                                        }

                                        public void onFailure(int code, Exception e) {
                                            if (!TextUtils.isEmpty(TraceManager.this.currentApi)) {
                                                LogUtils.debug("5555--", "发送失败接口：" + TraceManager.this.currentApi);
                                            }

                                            LogUtils.debug("5555--", "发送失败信息：" + e.getMessage());
                                            TraceManager.this.requesting = false;
                                            // On failure the entry is either kept for another try
                                            // (getNeed only) or removed.
                                            TraceManager.this.retryOrDrop();
                                        }
                                    });
                                }
                            }

                        }
                    });
                }
            }, 0L, 1L, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * shutdown stops the executor from running new tasks. The periodic drain task does not run
     * again under the executor's default policy after shutdown.
     */
    public void shutdownScheduler() {
        if (this.scheduler != null) {
            this.scheduler.shutdown();
            this.scheduler = null;
        }

    }

    /**
     * Queues an ad event as a send request. It requires init and a stored need flag of true. "a"
     * is left out when no id is stored yet and is added by the drain loop before sending. "i" is
     * always 0.
     */
    public void uploadEvent(int platformId, String slotId, String ritId, int eventType, String additionalInfo, int priority, String ecpm) {
        if (this.initialized) {
            if (this.isNeedEnabled()) {
                if (this.context != null) {
                    if (this.params.keySet().size() > 0) {
                        this.params.clear();
                    }

                    String did = this.getDeviceId();
                    if (!TextUtils.isEmpty(did)) {
                        this.params.put("a", did);
                    }

                    this.params.put("q", platformId);
                    this.params.put("r", eventType);
                    if (!TextUtils.isEmpty(this.appKey)) {
                        this.params.put("x", this.appKey);
                    }

                    if (!TextUtils.isEmpty(this.packageName)) {
                        this.params.put("w", this.packageName);
                    }

                    if (!TextUtils.isEmpty(slotId)) {
                        this.params.put("y", slotId);
                    }

                    if (!TextUtils.isEmpty(ritId)) {
                        this.params.put("s", ritId);
                    }

                    if (!TextUtils.isEmpty(additionalInfo)) {
                        this.params.put("t", additionalInfo);
                    }

                    this.params.put("p", priority);
                    if (!TextUtils.isEmpty(ecpm)) {
                        this.params.put("u", ecpm);
                    }

                    if (!TextUtils.isEmpty(this.channelId)) {
                        this.params.put("v", this.channelId);
                    }

                    if (!TextUtils.isEmpty(this.userAgent)) {
                        this.params.put("j", this.userAgent);
                    }

                    if (!TextUtils.isEmpty(this.imei)) {
                        this.params.put("d", this.imei);
                    }

                    if (!TextUtils.isEmpty(this.oaid)) {
                        this.params.put("e", this.oaid);
                    }

                    if (!TextUtils.isEmpty(this.androidId)) {
                        this.params.put("f", this.androidId);
                    }

                    if (!TextUtils.isEmpty(this.macAddress)) {
                        this.params.put("g", this.macAddress);
                    }

                    if (!TextUtils.isEmpty(this.ipAddress)) {
                        this.params.put("h", this.ipAddress);
                    }

                    this.params.put("i", 0);
                    if (!TextUtils.isEmpty(this.deviceModel)) {
                        this.params.put("l", this.deviceModel);
                    }

                    this.params.put("z", this.appId);
                    JSONObject json = new JSONObject(this.params);
                    // Added at the back, so events go out in the order they were reported, after
                    // any getInfo placed at the front.
                    this.enqueueRequest("send", json.toString(), false);
                }
            }
        }
    }

    /**
     * Reports an error only when appId is 104, and only when both errorCode and errorMessage are
     * non-empty. Here "a" carries the appId rather than the device id, and the post goes directly
     * to logUrl without using the queue.
     */
    public void uploadError(String errorCode, String errorPage, String errorMessage) {
        if (this.appId == 104) {
            if (this.params.keySet().size() > 0) {
                this.params.clear();
            }

            if (!TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(errorMessage)) {
                this.params.put("a", this.appId);
                if (!TextUtils.isEmpty(errorCode)) {
                    this.params.put("b", errorCode);
                }

                if (!TextUtils.isEmpty(errorPage)) {
                    this.params.put("c", errorPage);
                }

                if (!TextUtils.isEmpty(errorMessage)) {
                    this.params.put("e", errorMessage);
                }

                // The app version code goes under "v". In send bodies the same key carries the
                // channel.
                int versionCode = ApkInstaller.getVersionCode(this.context);
                this.params.put("v", versionCode);

                try {
                    JSONObject json = new JSONObject(this.params);
                    String data = json.toString();
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }

                    LogUtils.debug("5555--", "uploadError：" + data);
                    HttpUtils.post(this.logUrl, data, new HttpUtils.StringCallback() {
                        public void onSuccess(String response) {
                            LogUtils.debug("5555--", "uploadError成功返回：" + response);
                        }

                        public void onFailure(int code, Exception e) {
                            LogUtils.debug("5555--", "uploadError onFailure" + e.getMessage());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Key is the api name plus the current sequence number, for example api "send" with requestSeq
     * 7 gives "send7". toFront puts the entry at index 0 so the drain loop sends it next. An empty
     * api or body is ignored and does not use up a sequence number.
     */
    public final void enqueueRequest(String api, String body, boolean toFront) {
        if (!TextUtils.isEmpty(api) && !TextUtils.isEmpty(body)) {
            String key = api.concat(String.valueOf(this.requestSeq));
            HashMap<String, String> dataMap = new HashMap();
            dataMap.put(key, body);
            if (toFront) {
                this.requestQueue.add(0, dataMap);
            } else {
                this.requestQueue.add(dataMap);
            }

            ++this.requestSeq;
        }
    }

    /**
     * Queues a getInfo carrying the identifiers gathered so far. Its reply is where the device id
     * comes from. Like uploadEvent, it does nothing before init or when the stored need flag is
     * false.
     */
    public final void reportDeviceInfo(boolean toFront) {
        if (this.initialized) {
            if (this.isNeedEnabled()) {
                if (this.context != null) {
                    if (this.params.keySet().size() > 0) {
                        this.params.clear();
                    }

                    String did = this.getDeviceId();
                    if (!TextUtils.isEmpty(did)) {
                        this.params.put("a", did);
                    }

                    if (!TextUtils.isEmpty(this.imei)) {
                        this.params.put("d", this.imei);
                    }

                    if (!TextUtils.isEmpty(this.oaid)) {
                        this.params.put("e", this.oaid);
                    }

                    if (!TextUtils.isEmpty(this.androidId)) {
                        this.params.put("f", this.androidId);
                    }

                    if (!TextUtils.isEmpty(this.macAddress)) {
                        this.params.put("g", this.macAddress);
                    }

                    if (!TextUtils.isEmpty(this.ipAddress)) {
                        this.params.put("h", this.ipAddress);
                    }

                    if (!TextUtils.isEmpty(this.userAgent)) {
                        this.params.put("j", this.userAgent);
                    }

                    this.params.put("z", this.appId);
                    if (!TextUtils.isEmpty(this.packageName)) {
                        this.params.put("w", this.packageName);
                    }

                    if (this.params.keySet().size() > 0) {
                        JSONObject json = new JSONObject(this.params);
                        this.enqueueRequest("getInfo", json.toString(), toFront);
                    }

                }
            }
        }
    }

    public final boolean isNeedEnabled() {
        return this.readNeedFlag();
    }

    /**
     * Empty ids are not stored, so an empty reply cannot erase a stored id.
     */
    public final void saveDeviceId(String did) {
        if (this.context != null && !TextUtils.isEmpty(did)) {
            SharedPrefUtils.put(this.context, "key_deviceID", did);
        }

    }

    /**
     * Returns null when there is no context and "" when nothing is stored. Callers test with
     * TextUtils.isEmpty, which covers both cases.
     */
    public String getDeviceId() {
        String did = null;
        if (this.context != null) {
            did = (String) SharedPrefUtils.get(this.context, "key_deviceID", "");
        }

        return did;
    }

    public void saveMatchStatus(int matchStatus) {
        if (this.context != null) {
            SharedPrefUtils.put(this.context, "key_matchStatus", matchStatus);
        }

    }

    public final void saveNeedFlag(boolean need) {
        if (this.context != null) {
            SharedPrefUtils.put(this.context, "key_getNeed", need);
        }

    }

    /**
     * Defaults to true until a getNeed reply stores a value, so events are queued before the first
     * reply arrives.
     */
    public final boolean readNeedFlag() {
        boolean isNeed = true;
        if (this.context != null) {
            isNeed = (Boolean) SharedPrefUtils.get(this.context, "key_getNeed", true);
        }

        LogUtils.debug("5555--", "getNeed：" + String.valueOf(isNeed));
        return isNeed;
    }

    /**
     * True only when the stored status is exactly 1. Any other stored number counts as no match.
     */
    public boolean isMatchAttribution() {
        boolean match = false;
        int attribute = this.getMatchStatus();
        if (attribute == 1) {
            match = true;
        }

        LogUtils.debug("5555--", "isMatchAttribution：" + match);
        return match;
    }

    /**
     * Defaults to 0 before any match reply, and also when there is no context.
     */
    public final int getMatchStatus() {
        int attribute = 0;
        if (this.context != null) {
            attribute = (Integer) SharedPrefUtils.get(this.context, "key_matchStatus", 0);
        }

        LogUtils.debug("5555--", "getMatchStatus：" + attribute);
        return attribute;
    }

    /**
     * Stores the current time in milliseconds. The lifecycle callback calls it when the configured
     * activity is created.
     */
    public final void recordGameStart() {
        if (this.context != null) {
            SharedPrefUtils.put(this.context, "KeyGameStartTime", System.currentTimeMillis());
        }

    }

    /**
     * Removes the entry at queueIndex only if it still holds the key being sent. If the queue has
     * shifted, for example because another entry was inserted at the front, the key check fails
     * and nothing is removed.
     */
    public final void removeCurrentRequest() {
        if (this.requestQueue.size() > 0 && (this.queueIndex >= 0 && this.queueIndex < this.requestQueue.size())) {
            HashMap map = this.requestQueue.get(this.queueIndex);
            if (!TextUtils.isEmpty(this.currentApi) && map != null && map.containsKey(this.currentApi)) {
                this.requestQueue.remove(this.queueIndex);
            }
        }

    }

    /**
     * Called after a failure or a timeout. A getNeed entry stays in the queue until it has failed
     * maxRetries plus one times. Any other entry is removed after a single failure.
     */
    public final void retryOrDrop() {
        if (!TextUtils.isEmpty(this.currentApi)) {
            if (this.currentApi.startsWith("getNeed")) {
                if (this.retryCount < this.maxRetries) {
                    ++this.retryCount;
                } else {
                    this.removeCurrentRequest();
                }
            } else {
                this.removeCurrentRequest();
            }
        }

    }

    /**
     * Only getNeed and getInfo replies are read. getNeed stores the need flag, and getInfo stores
     * the device id and then runs the throttled match check. Send replies are only logged.
     */
    public final void handleResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            if (!TextUtils.isEmpty(this.currentApi)) {
                LogUtils.debug("5555--", "发送成功接口：" + this.currentApi);
                LogUtils.debug("5555--", "发送成功返回结果信息：" + response);
                if (this.currentApi.startsWith("getNeed")) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("code") && obj.getInt("code") == 0 && obj.has("data")) {
                            JSONObject data = (JSONObject) obj.get("data");
                            if (data != null && data.has("need")) {
                                boolean need = data.getBoolean("need");
                                this.saveNeedFlag(need);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (this.currentApi.startsWith("getInfo")) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("code") && obj.getInt("code") == 0 && obj.has("data")) {
                            JSONObject data = (JSONObject) obj.get("data");
                            if (data != null && data.has("deviceId")) {
                                String did = data.getString("deviceId");
                                if (!TextUtils.isEmpty(did)) {
                                    this.saveDeviceId(did);
                                    this.checkMatchStatus();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Returns the name of the running process entry whose pid matches this process, or null when
     * no entry matches.
     */
    public final String getProcessName(Context context) {
        if (context == null) {
            return null;
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List runningApps = manager.getRunningAppProcesses();
            Iterator iterator = runningApps.iterator();

            ActivityManager.RunningAppProcessInfo processInfo;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                processInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
            } while (processInfo.pid != android.os.Process.myPid());

            return processInfo.processName;
        }
    }

    public final void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Compares class simple names without regard to case, so any activity with the same
            // simple name in another package also counts.
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                String activityName = activity.getClass().getSimpleName();
                if (!TextUtils.isEmpty(activityName) && TraceManager.this.activityClass != null && activityName.equalsIgnoreCase(TraceManager.this.activityClass.getSimpleName())) {
                    TraceManager.this.recordGameStart();
                }

            }

            public void onActivityStarted(Activity activity) {
                String activityName = activity.getClass().getSimpleName();
                if (!TextUtils.isEmpty(activityName) && TraceManager.this.activityClass != null) {
                    activityName.equalsIgnoreCase(TraceManager.this.activityClass.getSimpleName());
                }

            }

            public void onActivityResumed(Activity activity) {
                String activityName = activity.getClass().getSimpleName();
                if (!TextUtils.isEmpty(activityName) && TraceManager.this.activityClass != null) {
                    activityName.equalsIgnoreCase(TraceManager.this.activityClass.getSimpleName());
                }

            }

            public void onActivityPaused(Activity activity) {
                String activityName = activity.getClass().getSimpleName();
                if (!TextUtils.isEmpty(activityName) && TraceManager.this.activityClass != null) {
                    activityName.equalsIgnoreCase(TraceManager.this.activityClass.getSimpleName());
                }

            }

            public void onActivityStopped(Activity activity) {
                String activityName = activity.getClass().getSimpleName();
                if (!TextUtils.isEmpty(activityName) && TraceManager.this.activityClass != null) {
                    activityName.equalsIgnoreCase(TraceManager.this.activityClass.getSimpleName());
                }

            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                String activityName = activity.getClass().getSimpleName();
                if (!TextUtils.isEmpty(activityName) && TraceManager.this.activityClass != null) {
                    activityName.equalsIgnoreCase(TraceManager.this.activityClass.getSimpleName());
                }

            }
        });
    }

    /**
     * Truncates a non-negative number toward zero: "12.9" becomes "12". Negative values come back
     * unchanged, so "-3.5" stays "-3.5". Null or empty input is returned as it is, and text that
     * is not a number throws NumberFormatException from parseDouble.
     */
    public String toIntString(String strValue) {
        if (!TextUtils.isEmpty(strValue)) {
            double doubleValue = Double.parseDouble(strValue);
            if (doubleValue >= 0.0D) {
                // Values above the int range narrow to Integer.MAX_VALUE under Java's
                // double-to-int conversion.
                strValue = String.valueOf((int) (doubleValue * 1.0D));
            }
        }

        return strValue;
    }

    /**
     * Looks up the public IP on a new thread through the ipify service, which returns it as plain
     * text. Every response line is collected but only the first is kept. Any exception is ignored
     * and leaves ipAddress unchanged.
     */
    public final void fetchIpAddress() {
        final ArrayList<String> ips = new ArrayList();
        (new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL("https://api.ipify.org/");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set; no read timeout is configured here.
                    connection.setConnectTimeout(60000);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        ips.add(line);
                    }

                    reader.close();
                } catch (Exception e) {
                }

                if (ips.size() > 0) {
                    TraceManager.this.ipAddress = (String) ips.get(0);
                    LogUtils.debug("5555--ip", TraceManager.this.ipAddress);
                }

            }
        })).start();
    }

    /**
     * Below M it asks WifiInfo. From M up to below N it reads the wlan0 address file through a
     * shell command. From N on it enumerates network interfaces. The three branches return "",
     * null or an address in different cases.
     */
    public String getMacAddress(Context context) {
        String macAddress = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = this.getWifiMacAddress(context);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                macAddress = this.readWlanMacFromShell();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    macAddress = this.getMacFromInterfaces();
                }
            }
        }

        return macAddress;
    }

    /**
     * Uses a throwaway WebView's user agent. It falls back to the http.agent system property when
     * creating the WebView throws or the SDK is older than JELLY_BEAN_MR1.
     */
    public final String getUserAgent(Context context) {
        String userAgent = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = new WebView(context).getSettings().getUserAgentString();
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        return userAgent;
    }

    /**
     * Returns "" when the context is null, null when no connection info is available, and
     * otherwise the WifiInfo address in upper case.
     */
    public String getWifiMacAddress(Context context) {
        String macAddress = "";
        if (context == null) {
            return macAddress;
        } else {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
            WifiInfo wifiInfo = null;

            try {
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (wifiInfo == null) {
                return null;
            } else {
                macAddress = wifiInfo.getMacAddress();
                if (!TextUtils.isEmpty(macAddress)) {
                    macAddress = macAddress.toUpperCase(Locale.CHINA);
                }

                return macAddress;
            }
        }
    }

    /**
     * Runs cat on the wlan0 address file and returns the first output line trimmed. It returns
     * null when there is no output or an IOException occurs.
     */
    public String readWlanMacFromShell() {
        String str = "";
        String macAddress = null;

        try {
            Process pp = Runtime.getRuntime().exec("cat " + "/sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // only the first line of the address file is used
            while (null != str) {
                str = input.readLine();
                if (str != null) {
                    macAddress = str.trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return macAddress;
    }

    /**
     * Finds the interface named wlan0, ignoring case, and formats its hardware address as
     * colon-separated upper-case hex. It returns "" when there is no such interface, no hardware
     * address, or a SocketException.
     */
    public String getMacFromInterfaces() {
        String macAddress = "";

        try {
            found:
            {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                Iterator iterator = interfaces.iterator();

                while (true) {
                    if (iterator.hasNext()) {
                        NetworkInterface networkInterface = (NetworkInterface) iterator.next();
                        if (TextUtils.isEmpty(networkInterface.getName()) || !networkInterface.getName().toLowerCase().equals("wlan0")) {
                            continue;
                        }

                        byte[] hardwareAddress = networkInterface.getHardwareAddress();
                        if (hardwareAddress == null) {
                            return "";
                        }

                        StringBuilder stringBuilder = new StringBuilder();
                        byte[] bytes = hardwareAddress;
                        int length = hardwareAddress.length;

                        for (int index = 0; index < length; ++index) {
                            byte mac = bytes[index];
                            // For a Byte argument, %02X prints the unsigned value, so byte -86
                            // prints as "AA". Bytes 0x0A and 0x1B produce "0A:1B:" before the last
                            // colon is removed.
                            stringBuilder.append(String.format("%02X:", mac));
                        }

                        if (!TextUtils.isEmpty(stringBuilder)) {
                            // Drops the trailing colon left by the loop; the check skips this for
                            // an empty address array.
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }

                        macAddress = stringBuilder.toString();
                        break found;
                    }

                    // Reached only when no interface is named wlan0, so the initial "" is
                    // returned.
                    return macAddress;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return macAddress;
    }
}
