// Stand-in for the GroMore mediation SDK's GMFullVideoAd (not served by any registry): a full-screen video ad,
// shown as a plain view over the activity and closed after StandInAd.CLOSE_DELAY_MS.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public class GMFullVideoAd extends StandInAd {
    private GMFullVideoAdLoadCallback loadCallback;
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String slotId) {
        super(activity, slotId);
    }

    /**
     * The slot is ignored in this stub; the real SDK requests the ad with its settings.
     */
    public void loadAd(GMAdSlotFullVideo slot, GMFullVideoAdLoadCallback callback) {
        this.loadCallback = callback;
        startLoad();
    }

    @Override
    protected void loaded() {
        if (loadCallback == null) return;
        loadCallback.onFullVideoAdLoad();
        loadCallback.onFullVideoCached();
    }

    @Override
    protected void failed(AdError error) {
        if (loadCallback != null) loadCallback.onFullVideoLoadFail(error);
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void showFullAd(Activity activity) {
        final GMFullVideoAdListener l = listener;
        if (l == null) return;
        if (!takeForShow()) {
            l.onFullVideoAdShowFail(new AdError(-1, "ad not ready"));
            return;
        }
        showFullScreen(activity, new Runnable() {
            @Override
            public void run() {
                l.onFullVideoAdShow();
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onVideoComplete();
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onFullVideoAdClosed();
            }
        });
    }
}
