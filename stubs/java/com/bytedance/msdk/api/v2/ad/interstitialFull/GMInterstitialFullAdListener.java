// Stand-in for the GroMore mediation SDK's GMInterstitialFullAdListener (not served by any registry): what happens to a shown full-screen interstitial.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

public interface GMInterstitialFullAdListener {
    void onInterstitialFullShow();

    void onInterstitialFullClick();

    void onInterstitialFullClosed();

    void onAdLeftApplication();

    void onAdOpened();

    void onInterstitialFullShowFail(AdError adError);

    void onRewardVerify(RewardItem rewardItem);

    void onSkippedVideo();

    void onVideoComplete();

    void onVideoError();
}
