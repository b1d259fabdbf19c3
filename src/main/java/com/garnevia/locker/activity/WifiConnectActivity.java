/*
 * Shows a Wi-Fi popup sized to the screen width minus 20dp. onCreate first calls getWifiInfo,
 * which turns the current connection's SSID, RSSI and link speed into display strings held in
 * fields. initView then writes those fields into three text views, so that order must be kept. The
 * values are read once and are not refreshed while the popup is open. A shared splash ad is shown
 * into the ad container through ShowAd, with its listener attached in onResume and removed in
 * onPause.
 */
package com.garnevia.locker.activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.sdk.splash.SplashAdHolder;
import ads.core.DisplayUtils;
import ads.sdk.splash.core.SplashAdListener;
import ads.sdk.splash.core.SplashAdLoader;

import com.garnevia.xg.ls.R;

import java.util.Locale;

public class WifiConnectActivity extends BasePopAct {

    private TextView tv_wifi_popup_wifi_name;
    private TextView tv_wifi_popup_wifi_strength;
    private TextView tv_wifi_popup_wifi_speed;

    /**
     * Display strings filled by getWifiInfo before initView runs; fallback texts replace them when
     * no connection info is available.
     */
    private String mWifiName;
    private String mWifiStrength;
    private String mWifiSpeed;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_close) {
                finish();
            }
        }
    };

    private String getWifiStrength(int rssi) {
        // The comparisons are strictly greater: -45 gives 好, -50 and -60 give 一般, and -70 and
        // below give 差.
        if (rssi > -50) {
            return "好";
        }
        if (rssi > -70) {
            return "一般";
        }
        return "差";
    }

    private void getWifiInfo() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Without a manager or connection info, all three fields get fallback text, so initView
        // still has something to show.
        if (null == wifiManager || null == wifiManager.getConnectionInfo()) {
            mWifiName = "未知WIFI名称";
            mWifiStrength = "一般";
            mWifiSpeed = "一般";
        } else {
            WifiInfo info = wifiManager.getConnectionInfo();
            // The platform reports the SSID wrapped in double quotes, which are stripped. A name
            // containing "unknown" matches the placeholder reported when the SSID cannot be read,
            // and it becomes the fallback name.
            mWifiName = info.getSSID().replace("\"", "");
            if (mWifiName.contains("unknown")) {
                mWifiName = "未知WIFI名称";
            }
            mWifiStrength = getWifiStrength(info.getRssi());
            int linkSpeed = info.getLinkSpeed();
            // Link speed is in Mbps; a zero or negative value gets a fixed 0.0 MB/s label instead
            // of going through getWifiSpeed.
            if (linkSpeed <= 0) {
                mWifiSpeed = "0.0 MB/s";
            } else {
                mWifiSpeed = getWifiSpeed(linkSpeed);
            }
        }
    }

    private String getWifiSpeed(int linkSpeed) {
        // Divides Mbps by 8 to get megabytes per second: 72 gives 9.0 MB/s. 6 gives 0.75, which is
        // not above 1, so it becomes 750 KB/s; exactly 8 also falls through, to 1000 KB/s. The
        // default locale decides the decimal separator.
        float f = linkSpeed / 8.00f;
        if (f > 1.00) {
            return String.format(Locale.getDefault(), "%.1f MB/s", f);
        }
        return (int) (f * 1000) + " KB/s";
    }


    private void initEvent() {
        findViewById(R.id.btn_close).setOnClickListener(onClick);
    }


    private void initView() {
        tv_wifi_popup_wifi_name = findViewById(R.id.tv_wifi_popup_wifi_name);
        tv_wifi_popup_wifi_strength = findViewById(R.id.tv_wifi_popup_wifi_strength);
        tv_wifi_popup_wifi_speed = findViewById(R.id.tv_wifi_popup_wifi_speed);

        tv_wifi_popup_wifi_name.setText(mWifiName);
        tv_wifi_popup_wifi_strength.setText(mWifiStrength);
        tv_wifi_popup_wifi_speed.setText(mWifiSpeed);
    }
    @Override
    public void ShowAd(){
        // With no cached ad, the flag marks that this activity asked for a load, letting onLoaded
        // show and report the ad later.
        if (SplashAdHolder.splashAd == null) {
            isRestartProcess = true;
            SplashAdLoader.load(this);
        }
        SplashAdHolder.splashAd.hostActivity = this;
        SplashAdHolder.splashAd.showInto(findViewById(R.id.rl_ad_container));
    }

    @Override
    public int getLayoutXml() {
        return R.layout.activity_wifi_connect;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content width is the screen width minus a 10dp margin on each side
        int px10 = DisplayUtils.dipToPx(this, 10f);

        int widthPixel = getResources().getDisplayMetrics().widthPixels;
        int adWidthPixel = widthPixel - px10 * 2;
        RelativeLayout mRlContent = findViewById(R.id.rl_popup_content);
        RelativeLayout.LayoutParams mLp = (RelativeLayout.LayoutParams) mRlContent.getLayoutParams();
        mLp.width = adWidthPixel;
        mRlContent.setLayoutParams(mLp);

        // Must run before initView, which copies these fields into the text views.
        getWifiInfo();

        initView();
        initEvent();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Removes the listener from the shared ad so callbacks stop reaching this paused activity.
        if (SplashAdHolder.splashAd != null) {
            SplashAdHolder.splashAd.listener = null;
            SplashAdHolder.splashAd.resumed = false;
            SplashAdHolder.splashAd.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SplashAdHolder.splashAd != null) {
            // onLoaded shows and reports only a load that this activity started in ShowAd, and it
            // clears the flag so this happens once. onShown redraws the ad into this container
            // while the activity is not finishing.
            SplashAdHolder.splashAd.listener = new SplashAdListener() {
                @Override
                public void onLoaded() {
                    if (isRestartProcess && !isFinishing() && SplashAdHolder.splashAd != null) {
                        isRestartProcess = false;
                        SplashAdHolder.splashAd.showInto(findViewById(R.id.rl_ad_container));
                        SplashAdLoader.reportShown(WifiConnectActivity.this);
                    }
                }

                @Override
                public void onShown() {
                    if (!isFinishing() && SplashAdHolder.splashAd != null) {
                        SplashAdHolder.splashAd.showInto(findViewById(R.id.rl_ad_container));
                    }
                }
            };
            SplashAdHolder.splashAd.resumed = true;
            SplashAdHolder.splashAd.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // With the flag cleared, a load that finishes after stop is neither shown nor reported on
        // a later resume.
        isRestartProcess = false;
    }
}
