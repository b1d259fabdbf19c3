// Stand-in for the GroMore mediation SDK's GMInterstitialAdListener (not served by any registry): what happens to a shown interstitial.
package com.bytedance.msdk.api.v2.ad.interstitial;

import com.bytedance.msdk.api.AdError;

public interface GMInterstitialAdListener {
    void onInterstitialShow();

    void onInterstitialAdClick();

    void onInterstitialClosed();

    void onAdLeftApplication();

    void onAdOpened();

    void onInterstitialShowFail(AdError adError);
}
