package com.ralletro.lc.tacc;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.ralletro.gg.ls.R;
import com.ralletro.lc.lsg.LsSdkMgr;

/**
 * Lock-screen settings, opened from the lock screen's "more" button: switches the lock screen and
 * pop-ups on or off.
 */
public class ActivityLsSettings extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ls_activity_settings);
        findViewById(R.id.ls_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setChecked runs before the listener is attached, so opening the screen writes nothing.
        Switch sw = findViewById(R.id.ls_settings_switch);
        // isFilterSys is true when the pop-ups are off, hence the negation.
        sw.setChecked(!LsSdkMgr.isFilterSys());
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle stores 1 or 0 and sends UpdateProxies. The alarm is armed only when
                // the stored value is 1.
                LsSdkMgr.setEnablePopForever(ActivityLsSettings.this, isChecked);
            }
        });
    }
}
