// Stand-in for the GroMore mediation SDK's GMInterstitialAd (not served by any registry): an interstitial, shown
// as a plain view over the activity and closed after StandInAd.CLOSE_DELAY_MS.
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd extends StandInAd {
    private GMInterstitialAdLoadCallback loadCallback;
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Activity activity, String slotId) {
        super(activity, slotId);
    }

    /**
     * The slot is ignored in this stub; the real SDK requests the ad with its settings.
     */
    public void loadAd(GMAdSlotInterstitial slot, GMInterstitialAdLoadCallback callback) {
        this.loadCallback = callback;
        startLoad();
    }

    @Override
    protected void loaded() {
        if (loadCallback != null) loadCallback.onInterstitialLoad();
    }

    @Override
    protected void failed(AdError error) {
        if (loadCallback != null) loadCallback.onInterstitialLoadFail(error);
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final GMInterstitialAdListener l = listener;
        if (l == null) return;
        if (!takeForShow()) {
            l.onInterstitialShowFail(new AdError(-1, "ad not ready"));
            return;
        }
        showFullScreen(activity, new Runnable() {
            @Override
            public void run() {
                l.onInterstitialShow();
            }
        }, null, new Runnable() {
            @Override
            public void run() {
                l.onInterstitialClosed();
            }
        });
    }
}
