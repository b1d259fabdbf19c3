/*
 * Relay screen: in onCreate it sets its layout, sends the "com.action.tasktoback" broadcast to any
 * registered receiver and finishes at once, so it keeps no state.
 */
package com.ralletro.lc.tacc;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralletro.gg.ls.R;

public class ActivityBroadcast extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast);
        sendBroadcast(new Intent("com.action.tasktoback"));
        finish();
    }
}
