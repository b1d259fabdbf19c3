/*
 * Sets its layout and finishes within onCreate, so the activity closes as soon as it is created.
 */
package com.ralletro.lc.tacc;

import android.app.Activity;
import android.os.Bundle;

import com.ralletro.gg.ls.R;

public class ActivityClear extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear);
        finish();
    }
}
