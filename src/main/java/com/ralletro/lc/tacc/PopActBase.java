package com.ralletro.lc.tacc;

import com.garnevia.locker.activity.BasePopAct;

/**
 * Base of the lock-screen pop-ups: the garnevia pop-up base under this SDK's names. onCreate sets
 * getLayoutResId() as content, then calls loadBannerAd().
 */
public abstract class PopActBase extends BasePopAct {

    public abstract int getLayoutResId();

    public void loadBannerAd() {
    }

    @Override
    public int getLayoutXml() {
        // BasePopAct calls this from onCreate, so the layout id must be ready before
        // super.onCreate.
        return getLayoutResId();
    }

    @Override
    public void ShowAd() {
        // The base class's ad hook forwards here, so loadBannerAd runs right after the layout is
        // set.
        loadBannerAd();
    }
}
