package com.ralletro.lc.tacc;

import ads.core.AdFacade;
import app.removead.model.AdInfo;
import ads.core.AdListener;

import android.view.View;

import com.ralletro.gg.ls.R;

/**
 * Interstitial pop-up: shows the interstitial over a see-through page and closes with it.
 */
public class PopActInteraction extends PopActBase {

    @Override
    public int getLayoutResId() {
        return R.layout.ls_activity_pop_ad;
    }

    @Override
    public void loadBannerAd() {
        // The close button is wired before the load, so the page can be left even if the ad never
        // shows.
        findViewById(R.id.ls_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AdFacade.loadInterstitialAd(this, true, new AdListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onAdInfo(AdInfo info) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onClose() {
                // Only the ad's close finishes the page. The other events leave it open.
                finish();
            }
        });
    }
}
