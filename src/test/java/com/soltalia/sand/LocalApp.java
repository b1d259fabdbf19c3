package com.soltalia.sand;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.mirotro.cmlib.pay.PayMgr;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;

import app.net.HttpUtils;
import app.net.TraceManager;
import stubs.server.LocalServer;

/**
 * The app as the tests and the start runner run it: App, pointed by its settings at the local server
 * replacement of stubs/ (robolectric.properties names this class). -Dstart.channel=NAME stands for an
 * APK built with another "channel" meta-data; -Dstart.attributed=true records an ad click for this phone first.
 */
public class LocalApp extends App {
    @Override
    public void onCreate() {
        // Each test's app is a new process: the tracker of an earlier test's app (its queue and scheduler)
        // does not live on to send that app's requests and replace this device's id with the server's.
        if (TraceManager.instance != null) {
            TraceManager.instance.shutdownScheduler();
            TraceManager.instance = null;
        }
        // Every host below points at the local server before super.onCreate, so nothing App starts
        // there reaches the real hosts.
        String base = LocalServer.start();
        // Production and test URLs both set, so either choice ends at the local server.
        TraceManager.getInstance().prodBaseUrl = base + "/api/";
        TraceManager.getInstance().testBaseUrl = base + "/api/";
        TraceManager.getInstance().logUrl = base + "/log/send2";
        PayMgr.getInstance().prodHost = base;
        PayMgr.getInstance().testHost = base;
        String channel = System.getProperty("start.channel");
        // An empty -Dstart.channel keeps the manifest's channel.
        if (channel != null && !channel.isEmpty()) {
            setChannel(channel);
        }
        if (Boolean.getBoolean("start.attributed")) {
            // an ad click on this phone, recorded before the app starts
            LocalServer.recordClick(TraceManager.getInstance().getUserAgent(this));
        }
        super.onCreate();
    }

    /** Sets the "channel" meta-data, as another build of the APK would have it. */
    public void setChannel(String channel) {
        // Both copies change: the package manager's, read by later lookups, and the one
        // getApplicationInfo already holds.
        PackageInfo info = Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        for (Bundle metaData : new Bundle[]{info.applicationInfo.metaData, getApplicationInfo().metaData}) {
            if (metaData != null) {
                metaData.putString("channel", channel);
            }
        }
    }

    /**
     * Robolectric ends each test's app here, as its process would end: its timed requests stop, and the answers
     * still on their way are handled now, not while the next test's app is being set up.
     */
    @Override
    public void onTerminate() {
        if (TraceManager.instance != null) {
            TraceManager.instance.shutdownScheduler();
        }
        if (PayMgr.instance != null) {
            PayMgr.instance.stopExpireTimer();
        }
        // The cast requires HttpUtils.executor to be a ThreadPoolExecutor, else
        // ClassCastException.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpUtils.executor;
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        // At most 200 rounds of 50 ms, about 10 s, until the pool is empty and the looper idle;
        // each round runs the answers posted back to the main thread.
        for (int i = 0; i < 200 && (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty() || !main.isIdle()); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // onTerminate cannot throw a checked exception.
                throw new RuntimeException(e);
            }
            main.idle();
        }
        super.onTerminate();
    }
}
