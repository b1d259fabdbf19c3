// Stand-in for the GroMore mediation SDK's GMInterstitialFullAdLoadCallback (not served by any registry): the answer to a full-screen interstitial load.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import com.bytedance.msdk.api.AdError;

public interface GMInterstitialFullAdLoadCallback {
    void onInterstitialFullAdLoad();

    void onInterstitialFullLoadFail(AdError adError);

    void onInterstitialFullCached();
}
