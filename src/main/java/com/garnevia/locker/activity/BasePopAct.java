package com.garnevia.locker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the pop-ups (charging, Wi-Fi): sets the subclass's layout, then asks it for its ad, so
 * a subclass finds its views straight after super.onCreate.
 */
public abstract class BasePopAct extends AppCompatActivity {

    // Set by a subclass that started the ad load itself, so its ad listener shows the ad on load.
    protected boolean isRestartProcess = false;

    public abstract int getLayoutXml();

    /**
     * Empty by default. It runs once per onCreate, always after the layout is set.
     */
    public void ShowAd() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set before ShowAd, so an ad hook can already find its container view.
        setContentView(getLayoutXml());
        ShowAd();
    }
}
