// Stand-in for the GroMore mediation SDK's GMFullVideoAdListener (not served by any registry): what happens to a shown full-screen video.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

public interface GMFullVideoAdListener {
    void onFullVideoAdShow();

    void onVideoError();

    void onRewardVerify(RewardItem rewardItem);

    void onFullVideoAdShowFail(AdError adError);

    void onFullVideoAdClick();

    void onFullVideoAdClosed();

    void onVideoComplete();

    void onSkippedVideo();
}
