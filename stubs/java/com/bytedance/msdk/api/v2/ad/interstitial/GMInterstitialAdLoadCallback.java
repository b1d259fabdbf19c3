// Stand-in for the GroMore mediation SDK's GMInterstitialAdLoadCallback (not served by any registry): the answer to an interstitial load.
package com.bytedance.msdk.api.v2.ad.interstitial;

import com.bytedance.msdk.api.AdError;

public interface GMInterstitialAdLoadCallback {
    void onInterstitialLoad();

    void onInterstitialLoadFail(AdError adError);
}
