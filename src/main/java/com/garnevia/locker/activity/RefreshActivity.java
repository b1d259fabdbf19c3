/*
 * Inflates its layout and finishes within onCreate, so the activity closes as soon as it is
 * created.
 */
package com.garnevia.locker.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garnevia.xg.ls.R;

public class RefreshActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh);
        finish();
    }
}
