/*
 * A popup screen built on PopActBase, which takes its layout from getLayoutResId and its banner
 * from loadBannerAd. onCreate shrinks the root layout, then binds one click listener to the close
 * image and to the container. Close opens the interaction popup and finishes. The container opens
 * ProcessManagerActivity and finishes.
 */
package com.ralletro.lc.tacc;

import ads.core.AdFacade;
import ads.core.DisplayUtils;
import app.popup.PopupLauncher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvevan.boostt.ex.boost.ProcessManagerActivity;
import com.ralletro.gg.ls.R;

public class ActivityBoost extends PopActBase {

    /**
     * One listener serves both views and dispatches on view id. A click on any other id does
     * nothing.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.mImgClose) {
                // The interaction popup is launched before this screen finishes, so closing hands
                // over to the next popup.
                PopupLauncher.showPopupActivity(PopActInteraction.class, -1);
                ActivityBoost.this.finish();
            } else if (v.getId() == R.id.mLLcontainer) {
                openProcessManager();
            }
        }
    };

    public final void openProcessManager() {
        startActivity(new Intent(this, ProcessManagerActivity.class));
        // Finishing after the start keeps Back from returning to this popup.
        finish();
    }

    public final void bindClickListeners() {
        findViewById(R.id.mImgClose).setOnClickListener(buttonClickListener);
        findViewById(R.id.mLLcontainer).setOnClickListener(buttonClickListener);
    }

    public final void prepareLayout() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_boost;
    }

    @Override
    public void loadBannerAd() {
        AdFacade.showBanner(this, findViewById(R.id.ad_container), null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The 10dp margin is converted to pixels so it matches the pixel screen width.
        int padding = DisplayUtils.dipToPx(this, 10f);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout main= findViewById(R.id.mRl);
        // Example: 1080px width and 30px padding give (1080-60)/1080 ≈ 0.944. Scaling about the
        // default centre pivot leaves roughly 30px free on each side.
        float scaleRatio=(float)(screenWidth-padding*2)/screenWidth;
        main.setScaleX(scaleRatio);
        main.setScaleY(scaleRatio);
        // The listeners are bound after the scaling and after super.onCreate, which presumably
        // inflates getLayoutResId; findViewById needs that layout in place.
        prepareLayout();
        bindClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
