package com.ralletro.lc.tacc;

import ads.core.AdFacade;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralletro.gg.ls.R;

/**
 * Bluetooth pop-up: a card telling whether Bluetooth is on, with a banner ad and a close button.
 */
public class PopActBluetooth extends PopActBase {

    @Override
    public int getLayoutResId() {
        return R.layout.ls_activity_pop_bluetooth;
    }

    @Override
    public void loadBannerAd() {
        // This runs inside super.onCreate after setContentView, so the container view already
        // exists.
        AdFacade.showBanner(this, findViewById(R.id.ls_bt_ad_container), null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // super.onCreate sets the layout and loads the banner first, so the views used below
        // exist.
        super.onCreate(bundle);
        boolean on = false;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A null adapter, meaning no Bluetooth on the device, reads as off.
            on = adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            // Before API 31 the state needs the BLUETOOTH permission; without it the card says off.
        }
        ((TextView) findViewById(R.id.ls_bt_state)).setText(on ? R.string.ls_bt_on : R.string.ls_bt_off);
        findViewById(R.id.ls_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
