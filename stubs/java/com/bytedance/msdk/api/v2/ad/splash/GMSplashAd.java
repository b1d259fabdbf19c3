// Stand-in for the GroMore mediation SDK's GMSplashAd (not served by any registry): a splash ad shown as a plain
// view in the container the code gives; COUNTDOWN_MS after the show its countdown ends (onAdDismiss).
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd extends StandInAd {
    /** A splash ad's countdown before it closes, as long as a real splash's. */
    public static final long COUNTDOWN_MS = 5000L;
    private GMSplashAdLoadCallback loadCallback;
    private GMSplashAdListener listener;
    private boolean destroyed;

    public GMSplashAd(Activity activity, String slotId) {
        super(activity, slotId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * Slot and pangleInfo are ignored, so the slot's timeOut never fires onAdLoadTimeout, unlike
     * the real SDK.
     */
    public void loadAd(GMAdSlotSplash slot, PangleNetworkRequestInfo pangleInfo, GMSplashAdLoadCallback callback) {
        this.loadCallback = callback;
        startLoad();
    }

    @Override
    protected void loaded() {
        if (loadCallback != null) loadCallback.onSplashAdLoadSuccess();
    }

    @Override
    protected void failed(AdError error) {
        if (loadCallback != null) loadCallback.onSplashAdLoadFail(error);
    }

    public void showAd(ViewGroup container) {
        final GMSplashAdListener l = listener;
        if (!takeForShow()) {
            if (l != null) l.onAdShowFail(new AdError(-1, "ad not ready"));
            return;
        }
        View view = plainView(container.getContext(), "AD " + slotId);
        container.removeAllViews();
        container.addView(view);
        if (l == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) l.onAdDismiss();
            }
        }, COUNTDOWN_MS);
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyed = true;
    }
}
