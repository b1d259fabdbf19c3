/*
 * Passes itself to SplashAdLauncher.launch and then finishes within onCreate, so nothing of this
 * activity remains once the launch call returns.
 */
package com.garnevia.locker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ads.flow.splash.SplashAdLauncher;

import com.garnevia.xg.ls.R;

public class SplashAdMiddleActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad_middle);
        SplashAdLauncher.launch(this);
        finish();
    }
}
