package com.ralletro.lc.tacc;

import ads.core.AdFacade;
import app.removead.model.AdInfo;
import ads.core.RewardCallback;

import android.view.View;

import com.ralletro.gg.ls.R;

/**
 * Rewarded-video pop-up: plays the rewarded video over a see-through page and closes with it.
 */
public class PopActRewardVideo extends PopActBase {

    @Override
    public int getLayoutResId() {
        return R.layout.ls_activity_pop_ad;
    }

    @Override
    public void loadBannerAd() {
        // The close button is wired before the video starts, so the page can be left if no video
        // plays.
        findViewById(R.id.ls_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // "popup_rv" is the scene passed back in onReward.
        AdFacade.showRewardVideo(this, "popup_rv", new RewardCallback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onReward(AdInfo adInfo, String scene) {
            }

            @Override
            public void onClosed() {
                // The page closes with the video. The reward itself is ignored here.
                finish();
            }
        });
    }
}
