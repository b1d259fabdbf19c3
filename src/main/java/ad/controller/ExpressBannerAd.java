package ad.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import java.util.ArrayList;
import java.util.List;

import ads.core.DisplayUtils;
import ads.core.InterstitialTimer;
import ads.core.SplashAdListener;
import ads.errorlog.ErrorLogHelper;
import ads.errorlog.ViewUtil;
import app.net.TraceManager;
import app.privacy.LogUtils;

/**
 * Express (template) ad slot: each load asks for adCount express items, keeps the loaded ones in
 * items, and showIn renders the oldest one into a RelativeLayout. With a timer (setIntervals +
 * startTimer) it reloads on every expiry while foreground, and with autoShow a new item replaces
 * the one shown in the last container. bannerListener hears onLoaded, onAdDisplayed and
 * onAdClicked.
 */
public class ExpressBannerAd extends InterstitialTimer {
    public String logTag = "ExpressBannerAd";
    public int adCount;
    public boolean closeable;
    public int widthDp;
    /** 0: the height follows the width (6.4:1), capped at maxHeightDp. */
    public int heightDp;
    public int screenWidthPx;
    public int maxHeightDp;
    public int marginPx;
    public boolean autoShow = false;
    /**
     * Items still out from the last load(). Each callback, loaded or failed, lowers it, and load()
     * starts again only at 0.
     */
    public int pendingLoads = 0;
    public List<GMBannerAd> items = new ArrayList<>();
    public RelativeLayout lastContainer;
    public SplashAdListener bannerListener;

    public ExpressBannerAd(Activity activity, String slotId, int adCount, boolean closeable, int widthDp, int heightDp,
                           int screenWidthPx, int maxHeightDp, int marginPx) {
        super(activity);
        this.tag = slotId;
        this.adCount = adCount;
        this.closeable = closeable;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.screenWidthPx = screenWidthPx;
        this.maxHeightDp = maxHeightDp;
        this.marginPx = marginPx;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public List<GMBannerAd> getItems() {
        return items;
    }

    /**
     * Example: widthDp 320 and heightDp 0 give 320 / 6.4 = 50 dp; with maxHeightDp 40 it is 40. A
     * set heightDp is capped too.
     */
    public int adHeightDp() {
        int height = heightDp > 0 ? heightDp : (int) (widthDp / 6.4f);
        return Math.min(height, maxHeightDp);
    }

    /**
     * One load at a time: calls made while items are still being fetched are dropped.
     */
    public void load() {
        if (pendingLoads > 0 || TextUtils.isEmpty(tag) || activity == null) return;
        // Set before the items are requested. With adCount 0 it stays 0 and nothing loads.
        pendingLoads = adCount;
        for (int i = 0; i < adCount; i++) {
            loadItem();
        }
    }

    public final void loadItem() {
        final GMBannerAd item = new GMBannerAd(activity, tag);
        item.setAdBannerListener(new GMBannerAdListener() {
            @Override
            public void onAdClicked() {
                if (bannerListener != null) bannerListener.onAdClicked();
            }

            @Override
            public void onAdShow() {
                LogUtils.debug(logTag, "onAdShow " + tag);
                if (bannerListener != null) bannerListener.onAdDisplayed();
            }

            @Override
            public void onAdShowFail(AdError adError) {
                ErrorLogHelper.logError(logTag, "express onAdShowFail", adError);
                ErrorLogHelper.logLoadError(tag, null, "S", adError);
            }

            @Override
            public void onAdClosed() {
                // Clears the whole last container, not only this item's view.
                if (lastContainer != null) lastContainer.removeAllViews();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        // The size is in dp; the download type follows the attribution match.
        GMAdSlotBanner slot = new GMAdSlotBanner.Builder()
                .setImageAdSize(widthDp, adHeightDp())
                .setAllowShowCloseBtn(closeable)
                .setBidNotify(true)
                .setDownloadType(TraceManager.getInstance().isMatchAttribution() ? 0 : 1)
                .build();
        item.loadAd(slot, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                // Lowered first, so a listener that calls load() from onLoaded after the last item
                // is not dropped.
                pendingLoads--;
                items.add(item);
                LogUtils.debug(logTag, "express ad loaded " + tag + ", items: " + items.size());
                if (bannerListener != null) bannerListener.onLoaded();
                // With autoShow the new item takes over the container shown in last, unless the
                // activity is finishing.
                if (autoShow && lastContainer != null && activity != null && !activity.isFinishing()) {
                    showIn(lastContainer);
                }
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                pendingLoads--;
                ErrorLogHelper.logError(logTag, "express onAdFailedToLoad", adError);
                // Failures lower the count too, so a failed item does not block later loads.
                ErrorLogHelper.logLoadError(tag, item.getAdLoadInfoList(), "L", adError);
            }
        });
    }

    /**
     * Puts the oldest loaded item into the container, centred, replacing what it showed before.
     * Does nothing while no item is loaded.
     */
    public void showIn(RelativeLayout container) {
        if (container == null || items.isEmpty()) return;
        // The item leaves items before its view is read, so it is used up even when it has no
        // view.
        GMBannerAd item = items.remove(0);
        View adView = item.getBannerView();
        if (adView == null) return;
        // Detached first, because addView throws for a view that still has a parent.
        ViewUtil.prepareAdView(adView);
        lastContainer = container;
        // The width is capped to the screen less both margins: a 1080 px screen with 40 px margins
        // allows at most 1000 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Math.min(DisplayUtils.dipToPx(container.getContext(), widthDp), screenWidthPx - 2 * marginPx),
                DisplayUtils.dipToPx(container.getContext(), adHeightDp()));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = marginPx;
        params.bottomMargin = marginPx;
        container.removeAllViews();
        container.addView(adView, params);
    }

    /**
     * True when the ad fits the screen at its full width with its margins; otherwise it is shown
     * collapsed (scaled down).
     */
    public boolean isExpanded() {
        if (activity == null) return false;
        // Example: 320 dp at density 3 is 960 px; with 40 px margins it needs 1040 px, which fits
        // a 1080 px screen.
        return DisplayUtils.dipToPx(activity, widthDp) + 2 * marginPx <= screenWidthPx;
    }

    /** The refresh timer counts only between resume and pause. */
    public void pause() {
        onBackground();
    }

    public void resume() {
        onForeground();
    }

    @Override
    public void onTimeout() {
        // Reloads each time the timer expires; the call is dropped while the previous load is
        // still pending.
        super.onTimeout();
        load();
    }
}
