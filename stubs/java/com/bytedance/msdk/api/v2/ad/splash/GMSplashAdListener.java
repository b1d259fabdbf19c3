// Stand-in for the GroMore mediation SDK's GMSplashAdListener (not served by any registry): what happens to a shown splash ad.
package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

public interface GMSplashAdListener {
    void onAdDismiss();

    void onAdShow();

    void onAdClicked();

    void onAdShowFail(AdError adError);

    void onAdSkip();
}
