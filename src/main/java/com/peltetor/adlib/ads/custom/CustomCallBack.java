package com.peltetor.adlib.ads.custom;

import app.privacy.LogUtils;

/**
 * Receives the eCPM of each interstitial or full-screen interstitial shown. Nothing in the app
 * listens for it, so it is only logged.
 */
public class CustomCallBack {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CustomCallBack instance = new CustomCallBack();

    public static CustomCallBack getInstance() {
        return instance;
    }

    public void sendNotificationUnifiedInterstitialFullAD(double ecpm) {
        // The eCPM goes only to the debug log.
        LogUtils.debug("CustomCallBack", "interstitial full ad ecpm: " + ecpm);
    }
}
