package com.garnevia.locker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.garnevia.xg.ls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectActivityTest {

    /**
     * Builds a fresh pop-up for each connection state and returns its name, strength and speed
     * texts in that order.
     */
    private static String[] popUp(String ssid, int rssi, int linkSpeed) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setLinkSpeed(linkSpeed);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        WifiConnectActivity a = Robolectric.buildActivity(WifiConnectActivity.class).setup().get();
        return new String[]{
                ((TextView) a.findViewById(R.id.tv_wifi_popup_wifi_name)).getText().toString(),
                ((TextView) a.findViewById(R.id.tv_wifi_popup_wifi_strength)).getText().toString(),
                ((TextView) a.findViewById(R.id.tv_wifi_popup_wifi_speed)).getText().toString()};
    }

    @Test
    public void showsTheConnectedWifi() {
        // The SSID is shown without its quotes. -45 dBm shows as 好. 72 Mbit/s / 8 = 9.0 MB/s.
        assertEquals("Home-5G|好|9.0 MB/s", String.join("|", popUp("\"Home-5G\"", -45, 72)));
        // A hidden name, a weak signal and a slow link.
        assertEquals("未知WIFI名称|差|750 KB/s", String.join("|", popUp("<unknown ssid>", -80, 6)));
    }
}
