// Stand-in for the GroMore mediation SDK (not served by any registry): the behaviour every ad stand-in shares.
// A load answers on the main looper: success, or the AdError GMMediationAdSdk.takeLoadFailure() hands out while a
// test or a run has asked for failures. isReady() is true after a successful load and false after a show. A
// full-screen show covers the activity with a plain view, reports the show, and CLOSE_DELAY_MS later reports the
// close as a user closing the ad would (reward ads report a verified reward first).
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class StandInAd {
    public static final long CLOSE_DELAY_MS = 2000L;
    /** Network id the stand-in reports (1 = the SDK's own network). */
    public static final int PLATFORM_ID = 1;

    protected final Activity activity;
    protected final String slotId;
    protected final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready = false;
    private final List<AdLoadInfo> loadInfos = new ArrayList<>();

    protected StandInAd(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    /** Answers on the main looper with loaded() or failed(error). */
    protected void startLoad() {
        ready = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                AdError error = GMMediationAdSdk.takeLoadFailure();
                if (error != null) {
                    loadInfos.add(new AdLoadInfo(slotId, "code " + error.code + " " + error.message));
                    failed(error);
                } else {
                    ready = true;
                    loadInfos.add(new AdLoadInfo(slotId, "ok"));
                    loaded();
                }
            }
        });
    }

    protected abstract void loaded();

    protected abstract void failed(AdError error);

    /** Marks the ad used; false (with onShowFail through the caller) when it was not ready. */
    protected boolean takeForShow() {
        boolean was = ready;
        ready = false;
        return was;
    }

    /**
     * On the main looper, as a real SDK's show may be asked from any thread: covers the activity with a plain view,
     * reports shown(), then after CLOSE_DELAY_MS finishing() and closed().
     */
    protected void showFullScreen(final Activity target, final Runnable shown, final Runnable finishing, final Runnable closed) {
        main.post(new Runnable() {
            @Override
            public void run() {
                final View cover = plainView(target, "AD");
                cover.setClickable(true);
                View content = target.findViewById(android.R.id.content);
                if (content instanceof ViewGroup) {
                    ((ViewGroup) content).addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                shown.run();
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cover.getParent() instanceof ViewGroup) {
                            ((ViewGroup) cover.getParent()).removeView(cover);
                        }
                        if (finishing != null) finishing.run();
                        closed.run();
                    }
                }, CLOSE_DELAY_MS);
            }
        });
    }

    protected static View plainView(android.content.Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public boolean isReady() {
        return ready;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return getBestEcpm();
    }

    public GMAdEcpmInfo getBestEcpm() {
        return new GMAdEcpmInfo(PLATFORM_ID, slotId, "100");
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return Collections.singletonList(getBestEcpm());
    }

    public List<GMAdEcpmInfo> getCacheList() {
        return ready ? getMultiBiddingEcpm() : Collections.<GMAdEcpmInfo>emptyList();
    }

    public List<AdLoadInfo> getAdLoadInfoList() {
        return new ArrayList<>(loadInfos);
    }

    public int getAdNetworkPlatformId() {
        return PLATFORM_ID;
    }

    public String getAdNetworkRitId() {
        return slotId;
    }

    public String getPreEcpm() {
        return "100";
    }

    public void destroy() {
        ready = false;
    }
}
