/*
 * Chooses splash ad ids by scene and starts SplashActivity with them as intent extras. One lazily
 * created SplashManager keeps the AdStateListener from the latest showSplash call, which getAd
 * returns. The "backToFrontSplash" scene shows only when PayMgr reports the VIP expired, and
 * "kaSplash" uses a height scale of 1.
 */
package ad.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mirotro.cmlib.pay.PayMgr;
import com.peltetor.adlib.ads.platGM.SplashActivity;

import ads.core.AdStateListener;

public class SplashManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static SplashManager instance;
    public AdStateListener ad;

    public static SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }
        return instance;
    }

    public AdStateListener getAd() {
        return ad;
    }

    public void setAd(AdStateListener ad) {
        this.ad = ad;
    }

    public void showSplash(Context context, String sence, AdStateListener adStateListener) {
        // An unknown scene keeps scale 0.85 and all ids null, so the intent then carries a null
        // placement id, scaleH 0.85 and the scene.
        float heightScale = 0.85F;
        SplashConfig config = new SplashConfig();
        // sence must be non-null, since equals is called on it.
        if (sence.equals("firstSplash") || sence.equals("backToFrontSplash")) {
            if (sence.equals("backToFrontSplash")) {
                // Returns before any intent is built or the listener is replaced.
                if (!PayMgr.getInstance().isVipExpire(context)) {
                    return;
                }

                config.placementId = "YOUR_SPLASH_PLACEMENT_ID";
                config.appId = AdIds.pangleAppId;
                config.splashSlotId = "YOUR_SPLASH_SLOT_ID";


            } else {
                config.placementId = "YOUR_SPLASH_PLACEMENT_ID";
                config.appId = AdIds.pangleAppId;
                config.splashSlotId = "YOUR_SPLASH_SLOT_ID";

            }
        } else if (sence.equals("kaSplash")) {
            config.placementId = "YOUR_KA_SPLASH_PLACEMENT_ID";
            config.appId = AdIds.pangleAppId;
            config.splashSlotId = "YOUR_KA_SPLASH_SLOT_ID";
            heightScale = 1F;
        }
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("mPlacementId_splash_all", config.placementId);
        // App and slot ids are added only when non-empty, while the placement id is always put.
        if (!TextUtils.isEmpty(config.appId)) {
            intent.putExtra("pangle_app_id", config.appId);
        }
        if (!TextUtils.isEmpty(config.splashSlotId)) {
            intent.putExtra("pangle_splash_slot_id", config.splashSlotId);
        }
        intent.putExtra("scaleH", heightScale);
        intent.putExtra("scene", sence);
        // Stored before the activity starts, replacing any earlier listener.
        this.ad = adStateListener;
        context.startActivity(intent);
    }
}
