// Stand-in for the GroMore mediation SDK's GMBannerAd (not served by any registry): a banner whose view the code
// puts into its own container. A successful load makes a plain view; the listener hears onAdShow when that view is
// first attached to a window. Banners stay until the code removes them.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd extends StandInAd {
    private GMBannerAdListener listener;
    private GMBannerAdLoadCallback loadCallback;
    private View bannerView;

    public GMBannerAd(Activity activity, String slotId) {
        super(activity, slotId);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * The slot is ignored in this stub; the real SDK requests the banner with its size and
     * settings.
     */
    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        this.loadCallback = callback;
        startLoad();
    }

    @Override
    protected void loaded() {
        final View view = plainView(activity, "AD " + slotId);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        bannerView = view;
        if (loadCallback != null) loadCallback.onAdLoaded();
    }

    @Override
    protected void failed(AdError error) {
        if (loadCallback != null) loadCallback.onAdFailedToLoad(error);
    }

    /** The loaded banner's view (null before a successful load); handing it out uses the ad up. */
    public View getBannerView() {
        if (bannerView != null) takeForShow();
        return bannerView;
    }

    @Override
    public void destroy() {
        super.destroy();
        bannerView = null;
    }
}
