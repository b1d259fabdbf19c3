/*
 * Sets its layout and finishes within onCreate, so the activity closes as soon as it is created.
 */
package com.garnevia.locker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnevia.xg.ls.R;

/**
 * 用于透明界面
 */
public class TransparentActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        finish();
    }
}
