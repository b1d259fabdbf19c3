package com.mirotro.cmlib.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有界面的基类
 */
public class BaseActivity extends AppCompatActivity {
}
