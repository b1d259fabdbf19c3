// Stand-in for the GroMore mediation SDK's GMRewardAd (not served by any registry): a reward video, shown as a
// plain view over the activity; after StandInAd.CLOSE_DELAY_MS it reports a verified reward, the video's end and
// the close.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends StandInAd {
    private GMRewardedAdLoadCallback loadCallback;
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String slotId) {
        super(activity, slotId);
    }

    /**
     * The slot is ignored in this stub; the real SDK requests the ad with its settings.
     */
    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        this.loadCallback = callback;
        startLoad();
    }

    @Override
    protected void loaded() {
        if (loadCallback == null) return;
        loadCallback.onRewardVideoAdLoad();
        loadCallback.onRewardVideoCached();
    }

    @Override
    protected void failed(AdError error) {
        if (loadCallback != null) loadCallback.onRewardVideoLoadFail(error);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        final GMRewardedAdListener l = listener;
        if (l == null) return;
        if (!takeForShow()) {
            l.onRewardedAdShowFail(new AdError(-1, "ad not ready"));
            return;
        }
        showFullScreen(activity, new Runnable() {
            @Override
            public void run() {
                l.onRewardedAdShow();
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onRewardVerify(new RewardItem(true));
                l.onVideoComplete();
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onRewardedAdClosed();
            }
        });
    }
}
