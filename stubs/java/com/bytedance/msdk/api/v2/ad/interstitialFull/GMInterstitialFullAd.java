// Stand-in for the GroMore mediation SDK's GMInterstitialFullAd (not served by any registry): a full-screen
// interstitial, shown as a plain view over the activity and closed after StandInAd.CLOSE_DELAY_MS.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd extends StandInAd {
    private GMInterstitialFullAdLoadCallback loadCallback;
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String slotId) {
        super(activity, slotId);
    }

    /**
     * The slot is ignored in this stub; the real SDK requests the ad with its settings.
     */
    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        this.loadCallback = callback;
        startLoad();
    }

    @Override
    protected void loaded() {
        if (loadCallback == null) return;
        loadCallback.onInterstitialFullAdLoad();
        loadCallback.onInterstitialFullCached();
    }

    @Override
    protected void failed(AdError error) {
        if (loadCallback != null) loadCallback.onInterstitialFullLoadFail(error);
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final GMInterstitialFullAdListener l = listener;
        if (l == null) return;
        if (!takeForShow()) {
            l.onInterstitialFullShowFail(new AdError(-1, "ad not ready"));
            return;
        }
        showFullScreen(activity, new Runnable() {
            @Override
            public void run() {
                l.onInterstitialFullShow();
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onVideoComplete();
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onInterstitialFullClosed();
            }
        });
    }
}
