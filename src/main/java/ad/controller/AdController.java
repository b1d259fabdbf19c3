/*
 * Drives the ad slots held in the static AdRegistry from one controller. It creates and preloads
 * slots, shows banner, full-screen and reward ads on request, and rebinds, pauses or detaches them
 * as activities change state. Show methods install a wrapper listener on the slot and forward its
 * events to the caller. When the ad isn't ready yet, they also start a ten-second poll on a shared
 * Handler that closes the request if nothing arrives. Banner methods store a target container and
 * a pending flag, so the listener attached when an activity resumes can place the ad once it
 * loads. Activities are matched by simple class name, ignoring case, against the main class and
 * two filter arrays.
 */
package ad.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ads.registry.AdRegistry;
import ads.core.AdFacade;
import ads.core.AdListener;
import ads.core.AdStateListener;
import ads.core.DisplayUtils;
import ads.core.RewardCallback;
import ads.core.SplashAdListener;
import ads.core.TimerCallback;
import app.removead.ads.AdManager;
import app.ads.sdk.core.impl.init.AdSdkInitializer;
import app.removead.model.AdInfo;
import app.privacy.ApkInstaller;
import app.privacy.LogUtils;
import com.facebook.stetho.Stetho;
import com.peltetor.adlib.R;

/**
 * Ad objects live in AdRegistry's static fields, not in this instance. This class holds only
 * per-request state: caller listeners, shown/completed flags, pending-banner flags, containers and
 * the shared timeout poll.
 */
public class AdController implements AdManager {
    /**
     * Caller listener for showInterstitial. It is set to null after the first open or close is
     * forwarded, so the caller gets at most one of those events.
     */
    public AdListener interstitialCallback;
    /**
     * Caller listener for showInterstitialAd. It is cleared the same way after the first open or
     * close is forwarded.
     */
    public AdListener rewardCallback;
    /**
     * Caller listener for loadInterstitial. It is cleared after the first open or close is
     * forwarded.
     */
    public AdListener splashCallback;
    /**
     * Set by initAds. It is compared by simple name in showSplashAd and onActivityStopped and
     * passed to rewardBackup in showWelcomeAd.
     */
    public Class mainActivityClass;
    /**
     * Set by setAdActivityFilter and read by isBannerActivity. When it is null, no activity counts
     * as a banner activity.
     */
    public Class[] bannerActivities;
    /**
     * Set by setIgnoredActivities and read by isFullscreenActivity. Matching activities get both
     * the top and side banner handling.
     */
    public Class[] fullscreenActivities;
    /**
     * Set by showNativeBanner when nativePrimary doesn't exist yet. The top listener's onLoaded
     * clears it and places the ad into inlineContainer.
     */
    public boolean awaitingBannerLoad;
    /**
     * Cleared by showNativeBanner and set by handleTopBannerStopped, so onPlatformPause runs at
     * most once per showNativeBanner call.
     */
    public boolean bannerPreloadRequested;
    /**
     * Container given to showNativeBanner. It is the target for the deferred top-banner show.
     */
    public RelativeLayout inlineContainer;
    public RelativeLayout floatContainer;
    /**
     * Set by loadBanner when nativeTertiary had to be created. The side listener's onLoaded clears
     * it after placing the ad into bottomContainer.
     */
    public boolean pendingFloatLoad;
    /**
     * Cleared by loadBanner and set by resetSideBanner, so that method's extra showSideBanner load
     * happens once per loadBanner call.
     */
    public boolean floatPreloadRequested;
    /**
     * Container given to loadBanner. The side listener shows nativeTertiary into it on load or
     * click.
     */
    public RelativeLayout bottomContainer;
    /**
     * rewardShown stops onLoaded from calling show() twice. rewardCompleted records a reward-info
     * event so the timeout won't close the caller.
     */
    public boolean rewardShown;
    public boolean rewardCompleted;
    /**
     * Same pair for showInterstitial: interstitialShown guards against a double show, and
     * interstitialRewarded suppresses the timeout close.
     */
    public boolean interstitialShown;
    public boolean interstitialRewarded;
    /**
     * Same pair for loadInterstitial: splashShown guards against a double show, and
     * splashCompleted suppresses the timeout close.
     */
    public boolean splashShown;
    public boolean splashCompleted;
    /**
     * One stop flag, second counter, handler and poll task are shared by the splash, interstitial
     * and reward timeouts, so only one timeout poll is tracked at a time: each start drops a poll
     * still pending from an earlier show. The three cancel methods are identical, so any of them
     * stops whichever poll is current.
     */
    public boolean timerStopped;
    public int elapsedSeconds;
    /**
     * Limit in poll ticks, not milliseconds. Each tick is 1000 ms, so 10 means roughly ten
     * seconds.
     */
    public int timeoutSeconds;
    /**
     * Created lazily by the first timer start and reused afterwards.
     */
    public Handler handler;
    public Runnable pollTask;
    /**
     * Counts clearAds calls toward its reload every 25th call.
     */
    public int refreshCounter;

    /**
     * Sets the flags false and the counters to zero, which match Java defaults. The only
     * non-default value is the 10-tick timeout.
     */
    public AdController() {
        awaitingBannerLoad = false;
        bannerPreloadRequested = false;
        pendingFloatLoad = false;
        floatPreloadRequested = false;
        rewardShown = false;
        rewardCompleted = false;
        interstitialShown = false;
        interstitialRewarded = false;
        splashShown = false;
        splashCompleted = false;
        timerStopped = false;
        elapsedSeconds = 0;
        timeoutSeconds = 10;
        refreshCounter = 0;
    }

    @Override
    public void showSplashAd(final Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if (TextUtils.isEmpty(activityName)) return;
        if (mainActivityClass != null && activityName.equalsIgnoreCase(mainActivityClass.getSimpleName())) {
            if (AdRegistry.splashSecondary != null) {
                AdRegistry.splashSecondary.activity = activity;
            }
            if (AdRegistry.bannerSecondary != null) {
                AdRegistry.bannerSecondary.activity = activity;
            }
            if (AdRegistry.interstitialSecondary != null) {
                AdRegistry.interstitialSecondary.activity = activity;
            }
            if (AdRegistry.interstitialBackup != null) {
                AdRegistry.interstitialBackup.activity = activity;
            }
            if (AdRegistry.rewardBackup != null) {
                AdRegistry.rewardBackup.activity = activity;
            }
            if (AdRegistry.rewardPrimary != null) {
                AdRegistry.rewardPrimary.activity = activity;
            }
        }
    }

    @Override
    public void setAdListener(TimerCallback callback) {
        if (AdRegistry.rewardPrimary != null) {
            AdRegistry.rewardPrimary.setCallback(callback);
        }
    }

    @Override
    public void initAds(Application application, Class mainClass) {
        this.mainActivityClass = mainClass;
        Stetho.initializeWithDefaults(application);
        AdSdkInitializer.init(application);
        LogUtils.debug("App", "App-->onCreate-0<TTAdManagerHolder.init");
    }

    @Override
    public void loadInterstitial(final Activity activity, AdListener adCallback) {
        this.splashShown = false;
        this.splashCompleted = false;
        this.splashCallback = adCallback;
        if (AdRegistry.interstitialTertiary == null) {
            AdFacade.onPlatformDestroy(activity);
        }
        // The activity is bound before show() so the slot presents from the current screen.
        AdRegistry.interstitialTertiary.activity = activity;
        AdRegistry.interstitialTertiary.show();
        // The timeout runs only when show() couldn't present at once. Otherwise the listener below
        // handles the outcome.
        if (!AdRegistry.interstitialTertiary.isReady()) {
            startSplashTimer();
        }
        // Assigned after show(), so it replaces any listener left on the slot by an earlier
        // request. All callbacks read the shared fields, so a newer request's caller receives
        // them.
        AdRegistry.interstitialTertiary.adCallback = new AdListener() {
            @Override
            public void onAdInfo(AdInfo adInfo) {
                // A reward-info event cancels the poll and sets splashCompleted. A poll already at
                // its limit then skips closing the caller.
                cancelSplashTimer();
                splashShown = true;
                splashCompleted = true;
                if (splashCallback != null) {
                    splashCallback.onAdInfo(adInfo);
                }
            }

            @Override
            public void onAdOpened() {
                cancelSplashTimer();
                if (AdRegistry.interstitialTertiary != null) {
                    AdRegistry.interstitialTertiary.adCallback = null;
                }
                if (splashCallback != null) {
                    splashCallback.onClose();
                    splashCallback = null;
                }
            }

            @Override
            public void onClose() {
                if (splashCallback != null) {
                    splashCallback.onClose();
                    splashCallback = null;
                }
                if (AdRegistry.interstitialTertiary != null) {
                    AdRegistry.interstitialTertiary.adCallback = null;
                }
            }

            @Override
            public void onLoaded() {
                if (activity != null && !activity.isFinishing()
                        && AdRegistry.interstitialTertiary != null && !splashShown) {
                    splashShown = true;
                    AdRegistry.interstitialTertiary.show();
                }
            }
        };
    }

    @Override
    public void showBanner(Activity activity, RelativeLayout container, SplashAdListener listener) {
        if (AdRegistry.nativeBackup == null) {
            showPopupBanner(activity);
            attachPopupListener(activity, container);
            return;
        }
        if (AdRegistry.nativeBackup.getItems().size() <= 0) {
            AdRegistry.nativeBackup.load();
            attachPopupListener(activity, container);
            return;
        }
        AdRegistry.nativeBackup.showIn(container);
    }

    @Override
    public void showNativeAd(Activity activity, FrameLayout container) {
        // Builds a new BannerAdManager bound to the container on every call; the instance is not
        // stored here.
        new BannerAdManager(activity, "YOUR_NATIVE_SLOT_ID", container);
    }

    @Override
    public void showInterstitial(final Activity activity, final boolean persist, AdListener adCallback) {
        interstitialShown = false;
        interstitialRewarded = false;
        interstitialCallback = adCallback;
        // loadWelcomeAd creates rewardPrimary whenever it is missing, so the calls below find the
        // slot.
        if (AdRegistry.rewardPrimary == null) {
            loadWelcomeAd(activity);
        }
        // onBackground() runs before binding and showing. The close paths undo it with
        // onForeground() only when persist is true.
        AdRegistry.rewardPrimary.onBackground();
        AdRegistry.rewardPrimary.activity = activity;
        // A ready slot shows at once without a timer. Otherwise a load is requested and the
        // ten-second poll closes the caller if nothing arrives.
        if (AdRegistry.rewardPrimary.isAdReady()) {
            AdRegistry.rewardPrimary.show();
        } else {
            AdRegistry.rewardPrimary.requestLoad();
            startInterstitialTimer(persist);
        }
        AdRegistry.rewardPrimary.listener = new AdListener() {
            @Override
            public void onAdInfo(AdInfo adInfo) {
                cancelInterstitialTimer();
                interstitialShown = true;
                interstitialRewarded = true;
                if (interstitialCallback != null) {
                    interstitialCallback.onAdInfo(adInfo);
                }
            }

            @Override
            public void onAdOpened() {
                cancelInterstitialTimer();
                if (interstitialCallback != null) {
                    interstitialCallback.onAdOpened();
                    interstitialCallback = null;
                }
                if (AdRegistry.rewardPrimary != null) {
                    AdRegistry.rewardPrimary.listener = null;
                    // persist decides what the slot keeps after this ad. True calls onForeground()
                    // with the activity still bound. False clears the activity so the slot holds
                    // no screen.
                    if (persist) {
                        AdRegistry.rewardPrimary.onForeground();
                    } else {
                        AdRegistry.rewardPrimary.activity = null;
                    }
                }
            }

            @Override
            public void onClose() {
                if (interstitialCallback != null) {
                    interstitialCallback.onClose();
                    interstitialCallback = null;
                }
                if (AdRegistry.rewardPrimary != null) {
                    AdRegistry.rewardPrimary.listener = null;
                    if (persist) {
                        AdRegistry.rewardPrimary.onForeground();
                    } else {
                        AdRegistry.rewardPrimary.activity = null;
                    }
                }
            }

            @Override
            public void onLoaded() {
                if (activity != null && !activity.isFinishing()
                        && AdRegistry.rewardPrimary != null && !interstitialShown) {
                    interstitialShown = true;
                    AdRegistry.rewardPrimary.show();
                }
            }
        };
    }

    @Override
    public void setDismissListener(AdStateListener listener) {
        SplashManager.getInstance().setAd(listener);
    }

    @Override
    public void loadBanner(Activity activity, RelativeLayout container, SplashAdListener adCallback) {
        this.bottomContainer = container;
        this.floatPreloadRequested = false;
        if (AdRegistry.nativeTertiary == null) {
            // Only this creation path sets pendingFloatLoad. The side listener then places the ad
            // into bottomContainer when the load finishes.
            pendingFloatLoad = true;
            showSideBanner(activity);
            return;
        }
        // An existing but empty slot only requests a load without setting pendingFloatLoad, so
        // that load alone doesn't place the ad.
        if (AdRegistry.nativeTertiary.getItems().size() <= 0) {
            AdRegistry.nativeTertiary.load();
            return;
        }
        AdRegistry.nativeTertiary.showIn(container);
    }


    /**
     * Positions the floating container depending on whether nativeSecondary is expanded. It
     * dereferences nativeSecondary, so the caller must have it, as loadNativeBanner checks.
     */
    public RelativeLayout layoutFloatBanner(Activity activity, RelativeLayout rl_float) {
        int screenWidth = ApkInstaller.getScreenWidth(activity);
        int bannerWidth = DisplayUtils.dipToPx(activity, 100);
        int bannerHeight = DisplayUtils.dipToPx(activity, 64);
        int padding = DisplayUtils.dipToPx(activity, 10);
        // Example: with dipToPx giving 300, 192 and 30 on a 1080 px screen, the expanded case sets
        // x = 1080 − 300 − 30 = 750. That right-aligns the container with a 10 dp gap.
        if (AdRegistry.nativeSecondary.isExpanded()) {
            // 显示正常大小悬浮效果控件
            rl_float.setX(screenWidth - bannerWidth - padding);
        } else {
            // 缩小为小组件并居中显示
            rl_float.setBackgroundColor(activity.getResources().getColor(R.color.white));
            // The collapsed case shrinks the container to banner width: scaleX = 300 / 1080 ≈
            // 0.278. scaleY keeps the 100:64 ratio: 0.64 × 0.278 ≈ 0.178.
            float scaleX = (float) bannerWidth / screenWidth;
            rl_float.setScaleX(scaleX);
            rl_float.setScaleY(64f / 100f * scaleX);
            int targetAdapterHeight = DisplayUtils.dipToPx(activity, 309.0f);
            // Scaling pivots on the view centre by default, so x and y move the shrunken view. x =
            // (1080 − 300) / 2 − 30 = 360. With 309 dp as 927 px, y = −(927 − 192) / 2 ≈ −367.
            rl_float.setX((int) ((screenWidth - bannerWidth) / 2f) - padding);
            rl_float.setY(-(int) ((targetAdapterHeight - bannerHeight) / 2f));
        }
        return rl_float;
    }


    @Override
    public void preloadAd(Activity activity) {
        if (AdRegistry.splashPrimary == null) {
            AdRegistry.splashPrimary = new RewardVideoAd(activity, "YOUR_REWARD_SLOT_ID", true, false);
            AdRegistry.splashPrimary.requestLoad();
        }
        if (AdIds.bannerPrimaryId != null && AdRegistry.bannerPrimary == null) {
            AdRegistry.bannerPrimary = new InterstitialAd(activity, AdIds.bannerPrimaryId);
            AdRegistry.bannerPrimary.requestLoad();
        }
        if (AdIds.interstitialPrimaryId != null && AdRegistry.interstitialPrimary == null) {
            AdRegistry.interstitialPrimary = new FullVideoAdManager(activity, AdIds.interstitialPrimaryId, true, true, false);
            AdRegistry.interstitialPrimary.requestLoad();
        }
    }

    /**
     * Compares simple names ignoring case and skips null entries. A null or empty filter gives
     * false. activityName must not be null; the lifecycle callbacks return early on an empty name.
     */
    public final boolean isBannerActivity(String activityName) {
        if (bannerActivities != null && bannerActivities.length > 0) {
            for (int i = 0; i < bannerActivities.length; i++) {
                if (bannerActivities[i] != null && activityName.equalsIgnoreCase(bannerActivities[i].getSimpleName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void showWelcomeAd(Activity activity) {
        if (AdIds.bannerSecondaryId != null && AdRegistry.bannerSecondary == null) {
            AdRegistry.bannerSecondary = new InterstitialAd(activity, AdIds.bannerSecondaryId);
            // Each slot gets its own interval array and value, for example {10, 120} and 120 here
            // against {12, 150} and 150 for rewardBackup.
            AdRegistry.bannerSecondary.setIntervals(new int[]{10, 120}, 120);
            AdRegistry.bannerSecondary.waitForReady = true;
            AdRegistry.bannerSecondary.startTimer();
            AdRegistry.bannerSecondary.requestLoad();
        }
        if (AdIds.interstitialBackupId != null && AdRegistry.interstitialBackup == null) {
            AdRegistry.interstitialBackup = new FullVideoAdManager(activity, AdIds.interstitialBackupId, true, true, true);
            AdRegistry.interstitialBackup.setIntervals(new int[]{12, 120}, 120);
            AdRegistry.interstitialBackup.waitForReady = true;
            AdRegistry.interstitialBackup.startTimer();
            AdRegistry.interstitialBackup.requestLoad();
        }
        if (AdRegistry.rewardBackup == null) {
            AdRegistry.rewardBackup = new InterFullScreenAd(activity, "YOUR_FULLSCREEN_BACKUP_SLOT_ID", true, true);
            AdRegistry.rewardBackup.setIntervals(new int[]{12, 150}, 150);
            AdRegistry.rewardBackup.onAdClosed(mainActivityClass);
            AdRegistry.rewardBackup.waitForReady = true;
            AdRegistry.rewardBackup.startTimer();
            AdRegistry.rewardBackup.requestLoad();
        }
    }

    /**
     * Same matching as isBannerActivity, against the list stored by setIgnoredActivities.
     */
    public final boolean isFullscreenActivity(String activityName) {
        if (fullscreenActivities != null && fullscreenActivities.length > 0) {
            for (int i = 0; i < fullscreenActivities.length; i++) {
                if (fullscreenActivities[i] != null && activityName.equalsIgnoreCase(fullscreenActivities[i].getSimpleName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void loadWelcomeAd(Activity activity) {
        if (AdIds.interstitialSecondaryId != null && AdRegistry.interstitialSecondary == null) {
            AdRegistry.interstitialSecondary = new FullVideoAdManager(activity, AdIds.interstitialSecondaryId, true, true, false);
            AdRegistry.interstitialSecondary.setIntervals(new int[]{60, 300}, 300);
            AdRegistry.interstitialSecondary.waitForReady = true;
            AdRegistry.interstitialSecondary.startTimer();
            AdRegistry.interstitialSecondary.requestLoad();
        }
        if (AdRegistry.rewardPrimary == null) {
            AdRegistry.rewardPrimary = new InterFullScreenAd(activity, "YOUR_FULLSCREEN_SLOT_ID", true, false);
            AdRegistry.rewardPrimary.setIntervals(new int[]{60, 210}, 210);
            AdRegistry.rewardPrimary.waitForReady = true;
            AdRegistry.rewardPrimary.startTimer();
            AdRegistry.rewardPrimary.requestLoad();
        }
        if (AdIds.splashSecondaryId != null && AdRegistry.splashSecondary == null) {
            AdRegistry.splashSecondary = new RewardVideoAd(activity, AdIds.splashSecondaryId, true, false);
            AdRegistry.splashSecondary.setIntervals(new int[]{60, 300}, 300);
            AdRegistry.splashSecondary.waitForReady = true;
            AdRegistry.splashSecondary.startTimer();
            AdRegistry.splashSecondary.requestLoad();
        }
    }

    /**
     * Runs when a banner or fullscreen activity resumes. It installs a listener bound to that
     * activity, then resumes nativePrimary. Without the slot it does nothing.
     */
    public final void attachTopBannerListener(final Activity activity) {
        if (AdRegistry.nativePrimary != null) {
            AdRegistry.nativePrimary.bannerListener = new SplashAdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdDisplayed() {
                    if (AdRegistry.nativePrimary != null) {
                        AdRegistry.nativePrimary.load();
                    }
                }

                @Override
                public void onLoaded() {
                    // Acts only for the request left pending by showNativeBanner. Clearing the
                    // flag first stops later loads from placing the ad again.
                    if (awaitingBannerLoad && !activity.isFinishing()) {
                        awaitingBannerLoad = false;
                        AdFacade.onPlatformDestroy(activity);
                        if (AdRegistry.nativePrimary != null && inlineContainer != null) {
                            AdRegistry.nativePrimary.showIn(inlineContainer);
                        }
                    }
                }
            };
            AdRegistry.nativePrimary.resume();
        }
    }

    /**
     * On stop it detaches the listener, so later loads can't place ads from a stopped screen.
     * onPlatformPause runs once per showNativeBanner because of the bannerPreloadRequested guard.
     */
    public final void handleTopBannerStopped(Activity activity) {
        if (AdRegistry.nativePrimary != null) {
            if (!bannerPreloadRequested) {
                bannerPreloadRequested = true;
                AdFacade.onPlatformPause(activity);
            }
            AdRegistry.nativePrimary.bannerListener = null;
        }
    }

    @Override
    public void destroyAds() {
        if (AdRegistry.rewardPrimary != null) {
            AdRegistry.rewardPrimary.resetInterval();
        }
    }

    /**
     * Creates nativeBackup on first use, sized to the screen width in dp minus 40, with auto-show
     * on.
     */
    public void showPopupBanner(final Activity activity) {
        if (AdRegistry.nativeBackup == null) {
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            // Example: a 1080 px screen at density 3 is 360 dp wide, so adWidth is 320.
            int adWidth = DisplayUtils.pxToDip(activity, activity.getResources().getDisplayMetrics().widthPixels) - 40;
            AdRegistry.nativeBackup = new ExpressBannerAd(activity, "YOUR_EXPRESS_POPUP_SLOT_ID", 1, true, adWidth, 0, screenWidth, 340, 40);
            AdRegistry.nativeBackup.setAutoShow(true);
        }
        // Loads on every call, whether the slot was just created or already existed.
        if (AdRegistry.nativeBackup != null) {
            AdRegistry.nativeBackup.load();
        }
    }

    @Override
    public void setIgnoredActivities(Class[] classes) {
        this.fullscreenActivities = classes;
    }

    /**
     * Creates nativeTertiary on first use with a 20 dp margin and a single 30 interval, starts its
     * timer and auto-show, then loads on every call.
     */
    public void showSideBanner(final Activity activity) {
        if (AdRegistry.nativeTertiary == null) {
            int adMargin = DisplayUtils.dipToPx(activity, 20);
            int adWidth = activity.getResources().getDisplayMetrics().widthPixels;
            AdRegistry.nativeTertiary = new ExpressBannerAd(activity, "YOUR_EXPRESS_SIDE_SLOT_ID", 1, true, 140, 0, adWidth, 340, adMargin);
            AdRegistry.nativeTertiary.setIntervals(new int[]{30}, 30);
            AdRegistry.nativeTertiary.startTimer();
            AdRegistry.nativeTertiary.setAutoShow(true);
        }
        if (AdRegistry.nativeTertiary != null) {
            AdRegistry.nativeTertiary.load();
        }
    }

    @Override
    public void showRewardAd(final Activity activity, String rewardExtra, RewardCallback rewardCallbackFull) {
        if (AdRegistry.splashPrimary != null) {
            // When nothing is ready, the user gets a short toast on the UI thread and a new load
            // is requested. None of the caller's callbacks fire.
            if (!AdRegistry.splashPrimary.isReadyToShow()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "暂无广告位,请稍后再试。", Toast.LENGTH_SHORT).show();
                    }
                });
                AdRegistry.splashPrimary.requestLoad();
            } else {
                // The wrapper is replaced on each ready show and forwards reward, load and close
                // events. A null rewardCallbackFull drops them.
                AdRegistry.splashPrimary.listener = new RewardCallback() {
                    @Override
                    public void onReward(AdInfo adInfo, String extra) {
                        if (rewardCallbackFull != null) {
                            rewardCallbackFull.onReward(adInfo, extra);
                        }
                    }

                    @Override
                    public void onLoaded() {
                        if (rewardCallbackFull != null) {
                            rewardCallbackFull.onLoaded();
                        }
                    }

                    @Override
                    public void onClosed() {
                        if (rewardCallbackFull != null) {
                            rewardCallbackFull.onClosed();
                        }
                    }
                };
                // The activity is bound before showWithExtra so the slot presents from the calling
                // screen with the given extra.
                AdRegistry.splashPrimary.activity = activity;
                AdRegistry.splashPrimary.showWithExtra(rewardExtra);
            }
        }
    }

    /**
     * One-shot listener: whichever of onAdDisplayed or onLoaded fires first removes it. The
     * container therefore receives the ad at most once per attach, and only from onLoaded.
     */
    public final void attachPopupListener(final Activity activity, final RelativeLayout container) {
        if (AdRegistry.nativeBackup != null) {
            AdRegistry.nativeBackup.bannerListener = new SplashAdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdDisplayed() {
                    if (AdRegistry.nativeBackup != null) {
                        AdRegistry.nativeBackup.bannerListener = null;
                    }
                }

                @Override
                public void onLoaded() {
                    if (AdRegistry.nativeBackup != null) {
                        AdRegistry.nativeBackup.bannerListener = null;
                        if (!activity.isFinishing()) {
                            AdRegistry.nativeBackup.showIn(container);
                        }
                    }
                }
            };
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if (TextUtils.isEmpty(activityName)) return;
        if (isBannerActivity(activityName) && AdRegistry.nativePrimary != null) {
            AdRegistry.nativePrimary.pause();
        }
        if (isFullscreenActivity(activityName)) {
            if (AdRegistry.nativePrimary != null) {
                AdRegistry.nativePrimary.pause();
            }
            if (AdRegistry.nativeTertiary != null) {
                AdRegistry.nativeTertiary.pause();
            }
        }
    }

    @Override
    public void resumeAds(Activity activity) {

    }

    @Override
    public void onActivityResumed(final Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if (TextUtils.isEmpty(activityName)) return;
        if (isBannerActivity(activityName)) {
            attachTopBannerListener(activity);
        }
        if (isFullscreenActivity(activityName)) {
            attachTopBannerListener(activity);
            attachSideBannerListener(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if (TextUtils.isEmpty(activityName)) return;
        if (mainActivityClass != null && activityName.equalsIgnoreCase(mainActivityClass.getSimpleName())) {
            if (AdRegistry.splashSecondary != null) {
                AdRegistry.splashSecondary.activity = activity;
            }
            if (AdRegistry.bannerSecondary != null) {
                AdRegistry.bannerSecondary.activity = activity;
            }
            if (AdRegistry.interstitialSecondary != null) {
                AdRegistry.interstitialSecondary.activity = activity;
            }
            if (AdRegistry.interstitialBackup != null) {
                AdRegistry.interstitialBackup.activity = activity;
            }
            if (AdRegistry.rewardBackup != null) {
                AdRegistry.rewardBackup.activity = activity;
            }
            if (AdRegistry.rewardPrimary != null) {
                AdRegistry.rewardPrimary.activity = activity;
            }
        }
        if (isBannerActivity(activityName)) {
            handleTopBannerStopped(activity);
        }
        if (isFullscreenActivity(activityName)) {
            handleTopBannerStopped(activity);
            resetSideBanner(activity);
        }
    }

    @Override
    public void preloadRewardAd(Activity activity) {
        if (AdIds.bannerBackupId != null && AdRegistry.bannerBackup == null) {
            AdRegistry.bannerBackup = new InterstitialAd(activity, AdIds.bannerBackupId);
            AdRegistry.bannerBackup.requestLoad();
        }
        if (AdIds.interstitialTertiaryId != null && AdRegistry.interstitialTertiary == null) {
            AdRegistry.interstitialTertiary = new FullVideoAdManager(activity, AdIds.interstitialTertiaryId, true, true, true);
            AdRegistry.interstitialTertiary.requestLoad();
        }
    }

    /**
     * Ten-second timeout for showInterstitial. It shares one pollTask with the splash and reward
     * timers, so starting it drops any poll they left pending.
     */
    public final void startInterstitialTimer(final boolean persist) {
        // new Handler() binds to the calling thread's Looper. The first timer start must run on a
        // thread with a Looper, normally the main thread.
        if (handler == null) {
            handler = new Handler();
        }
        if (pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
        // Counter and stop flag are reset before the new runnable is posted, so a previous cancel
        // can't silence this poll.
        elapsedSeconds = 0;
        timerStopped = false;
        pollTask = new Runnable() {
            @Override
            public void run() {
                if (timerStopped) return;
                // With timeoutSeconds 10, the first run is immediate at 0, and each run adds one
                // and reposts after 1000 ms. The run that sees 10 comes about ten seconds after
                // start.
                if (elapsedSeconds >= timeoutSeconds) {
                    cancelInterstitialTimer();
                    // Cancelling first stops reposting. The caller is closed and the slot released
                    // as in onClose only if no reward-info event set interstitialRewarded.
                    if (!interstitialRewarded) {
                        if (interstitialCallback != null) {
                            interstitialCallback.onClose();
                            interstitialCallback = null;
                        }
                        if (AdRegistry.rewardPrimary != null) {
                            AdRegistry.rewardPrimary.listener = null;
                            if (persist) {
                                AdRegistry.rewardPrimary.onForeground();
                            } else {
                                AdRegistry.rewardPrimary.activity = null;
                            }
                        }
                    }
                    return;
                }
                elapsedSeconds++;
                handler.postDelayed(this, 1000L);
            }
        };
        handler.post(pollTask);
    }

    /**
     * Installs the side banner listener for a resumed fullscreen activity, then resumes
     * nativeTertiary. Without the slot it does nothing.
     */
    public final void attachSideBannerListener(final Activity activity) {
        if (AdRegistry.nativeTertiary != null) {
            AdRegistry.nativeTertiary.bannerListener = new SplashAdListener() {
                @Override
                public void onAdClicked() {
                    if (!activity.isFinishing() && AdRegistry.nativeTertiary != null && bottomContainer != null) {
                        AdRegistry.nativeTertiary.showIn(bottomContainer);
                        AdRegistry.nativeTertiary.load();
                    }
                }

                @Override
                public void onAdDisplayed() {
                    if (AdRegistry.nativeTertiary != null) {
                        AdRegistry.nativeTertiary.load();
                    }
                }

                @Override
                public void onLoaded() {
                    if (pendingFloatLoad && !activity.isFinishing()) {
                        pendingFloatLoad = false;
                        if (AdRegistry.nativeTertiary != null && bottomContainer != null) {
                            AdRegistry.nativeTertiary.showIn(bottomContainer);
                        }
                    }
                }
            };
            // foreground is set true here and false in resetSideBanner, covering the span a
            // fullscreen activity is visible.
            AdRegistry.nativeTertiary.foreground = true;
            AdRegistry.nativeTertiary.resume();
        }
    }

    @Override
    public void showFullscreenAd(Context context, String scene, AdStateListener dismissCallback) {
        SplashManager.getInstance().showSplash(context, scene, dismissCallback);
    }

    /**
     * On a fullscreen activity's stop it triggers one extra showSideBanner load per loadBanner
     * call. Then it clears the foreground flag and listener.
     */
    public final void resetSideBanner(Activity activity) {
        if (AdRegistry.nativeTertiary != null) {
            if (!floatPreloadRequested) {
                floatPreloadRequested = true;
                showSideBanner(activity);
            }
            AdRegistry.nativeTertiary.foreground = false;
            AdRegistry.nativeTertiary.bannerListener = null;
        }
    }

    @Override
    public void clearAds() {
        refreshCounter++;
        if (refreshCounter >= 25) {
            refreshCounter = 0;
            LogUtils.debug("Adpm", "rl");
            if (AdRegistry.bannerPrimary != null) {
                AdRegistry.bannerPrimary.requestLoad();
            }
            if (AdRegistry.bannerSecondary != null) {
                AdRegistry.bannerSecondary.requestLoad();
            }
            if (AdRegistry.bannerBackup != null) {
                AdRegistry.bannerBackup.requestLoad();
            }
            if (AdRegistry.interstitialPrimary != null) {
                AdRegistry.interstitialPrimary.requestLoad();
            }
            if (AdRegistry.interstitialSecondary != null) {
                AdRegistry.interstitialSecondary.requestLoad();
            }
            if (AdRegistry.interstitialBackup != null) {
                AdRegistry.interstitialBackup.requestLoad();
            }
            if (AdRegistry.interstitialTertiary != null) {
                AdRegistry.interstitialTertiary.requestLoad();
            }
            if (AdRegistry.rewardPrimary != null) {
                AdRegistry.rewardPrimary.requestLoad();
            }
            if (AdRegistry.rewardSecondary != null) {
                AdRegistry.rewardSecondary.requestLoad();
            }
            if (AdRegistry.rewardBackup != null) {
                AdRegistry.rewardBackup.requestLoad();
            }
            if (AdRegistry.rewardTertiary != null) {
                AdRegistry.rewardTertiary.requestLoad();
            }
            if (AdRegistry.splashPrimary != null) {
                AdRegistry.splashPrimary.requestLoad();
            }
            if (AdRegistry.splashSecondary != null) {
                AdRegistry.splashSecondary.requestLoad();
            }
            if (AdRegistry.nativePrimary != null) {
                AdRegistry.nativePrimary.load();
            }
            if (AdRegistry.nativeSecondary != null) {
                AdRegistry.nativeSecondary.load();
            }
        }
    }

    @Override
    public void showInterstitialAd(final Activity activity, final boolean persist, AdListener adCallback) {
        rewardShown = false;
        rewardCompleted = false;
        rewardCallback = adCallback;
        if (AdRegistry.rewardBackup == null) {
            showWelcomeAd(activity);
        }
        // foreground is cleared before showing; only a persist close sets it back.
        AdRegistry.rewardBackup.foreground = false;
        AdRegistry.rewardBackup.activity = activity;
        if (AdRegistry.rewardBackup.isAdReady()) {
            AdRegistry.rewardBackup.show();
        } else {
            AdRegistry.rewardBackup.requestLoad();
            startRewardTimer(persist);
        }
        AdRegistry.rewardBackup.listener = new AdListener() {
            @Override
            public void onAdInfo(AdInfo adInfo) {
                cancelRewardTimer();
                rewardShown = true;
                rewardCompleted = true;
                if (rewardCallback != null) {
                    rewardCallback.onAdInfo(adInfo);
                }
            }

            @Override
            public void onAdOpened() {
                cancelRewardTimer();
                if (rewardCallback != null) {
                    // As in loadInterstitial, an open event reaches the caller as onClose.
                    rewardCallback.onClose();
                    rewardCallback = null;
                }
                if (AdRegistry.rewardBackup != null) {
                    AdRegistry.rewardBackup.listener = null;
                    if (persist) {
                        AdRegistry.rewardBackup.foreground = true;
                    } else {
                        AdRegistry.rewardBackup.activity = null;
                    }
                }
            }

            @Override
            public void onClose() {
                if (rewardCallback != null) {
                    rewardCallback.onClose();
                    rewardCallback = null;
                }
                if (AdRegistry.rewardBackup != null) {
                    AdRegistry.rewardBackup.listener = null;
                    if (persist) {
                        AdRegistry.rewardBackup.foreground = true;
                    } else {
                        AdRegistry.rewardBackup.activity = null;
                    }
                }
            }

            @Override
            public void onLoaded() {
                if (activity != null && !activity.isFinishing() && AdRegistry.rewardBackup != null && !rewardShown) {
                    rewardShown = true;
                    AdRegistry.rewardBackup.show();
                }
            }
        };
    }

    /**
     * Same shared-poll timeout as startInterstitialTimer. It checks rewardCompleted and releases
     * rewardBackup on expiry, and starting it drops any other poll still pending.
     */
    public final void startRewardTimer(final boolean persist) {
        if (handler == null) {
            handler = new Handler();
        }
        if (pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
        elapsedSeconds = 0;
        timerStopped = false;
        pollTask = new Runnable() {
            @Override
            public void run() {
                if (timerStopped) return;
                if (elapsedSeconds >= timeoutSeconds) {
                    cancelRewardTimer();
                    if (!rewardCompleted) {
                        if (rewardCallback != null) {
                            rewardCallback.onClose();
                            rewardCallback = null;
                        }
                        if (AdRegistry.rewardBackup != null) {
                            AdRegistry.rewardBackup.listener = null;
                            if (persist) {
                                AdRegistry.rewardBackup.foreground = true;
                            } else {
                                AdRegistry.rewardBackup.activity = null;
                            }
                        }
                    }
                    return;
                }
                elapsedSeconds++;
                handler.postDelayed(this, 1000L);
            }
        };
        handler.post(pollTask);
    }

    @Override
    public void setAdActivityFilter(Class[] classes) {
        this.bannerActivities = classes;
    }

    @Override
    public void showAppOpenAd(final Activity activity) {
        if (AdIds.rewardTertiaryId != null && AdRegistry.rewardTertiary == null) {
            AdRegistry.rewardTertiary = new InterFullScreenAd(activity, AdIds.rewardTertiaryId, true, true);
            AdRegistry.rewardTertiary.requestLoad();
        }
    }

    /**
     * timerStopped is set first, so a run already dequeued returns at once. Then the pending post
     * is removed and the task forgotten. With no poll active it only resets the flags.
     */
    public final void cancelInterstitialTimer() {
        timerStopped = true;
        elapsedSeconds = 0;
        if (pollTask != null && handler != null) {
            handler.removeCallbacks(pollTask);
            pollTask = null;
        }
    }

    @Override
    public void loadAppOpenAd(final Activity activity) {
        if (AdIds.nativeSecondaryId != null && AdRegistry.nativeSecondary == null) {
            int adMargin = DisplayUtils.dipToPx(activity, 10);
            int adWidth = activity.getResources().getDisplayMetrics().widthPixels;
            AdRegistry.nativeSecondary = new ExpressBannerAd(activity, AdIds.nativeSecondaryId, 2, true, 100, 64, adWidth, 340, adMargin);
            AdRegistry.nativeSecondary.setIntervals(new int[]{30}, 30);
            AdRegistry.nativeSecondary.startTimer();
            AdRegistry.nativeSecondary.setAutoShow(true);
        }
        if (AdRegistry.nativeSecondary != null) {
            AdRegistry.nativeSecondary.load();
        }
    }

    @Override
    public void initAdSdk() {
        if (AdRegistry.rewardBackup != null) {
            AdRegistry.rewardBackup.resetInterval();
        }
    }

    /**
     * Same steps as cancelInterstitialTimer. Any of the three cancels stops whichever shared poll
     * is current.
     */
    public final void cancelRewardTimer() {
        timerStopped = true;
        elapsedSeconds = 0;
        if (pollTask != null && handler != null) {
            handler.removeCallbacks(pollTask);
            pollTask = null;
        }
    }

    @Override
    public void showSplashAdOnStart(final Activity activity) {
        if (AdRegistry.nativePrimary == null) {
            int adMargin = DisplayUtils.dipToPx(activity, 10);
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int adWidth = activity.getResources().getDisplayMetrics().widthPixels;
            AdRegistry.nativePrimary = new ExpressBannerAd(activity, "YOUR_EXPRESS_TOP_SLOT_ID", 1, true, adWidth, 0, screenWidth, 340, adMargin);
            AdRegistry.nativePrimary.setAutoShow(true);
        }
        if (AdRegistry.nativePrimary != null) {
            AdRegistry.nativePrimary.load();
        }
    }

    @Override
    public void loadNativeBanner(Activity activity, RelativeLayout container, SplashAdListener adCallback) {
        this.floatContainer = container;
        if (AdRegistry.nativeSecondary == null) {
            AdFacade.onPlatformStop(activity);
        } else {
            layoutFloatBanner(activity, container);
            AdRegistry.nativeSecondary.showIn(container);
        }
    }

    /**
     * Timeout for loadInterstitial on the shared poll. On expiry without splashCompleted, it
     * closes splashCallback and removes interstitialTertiary's listener.
     */
    public final void startSplashTimer() {
        if (handler == null) {
            handler = new Handler();
        }
        if (pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
        elapsedSeconds = 0;
        timerStopped = false;
        pollTask = new Runnable() {
            @Override
            public void run() {
                if (timerStopped) return;
                if (elapsedSeconds >= timeoutSeconds) {
                    cancelSplashTimer();
                    if (!splashCompleted) {
                        if (splashCallback != null) {
                            splashCallback.onClose();
                            splashCallback = null;
                        }
                        if (AdRegistry.interstitialTertiary != null) {
                            AdRegistry.interstitialTertiary.adCallback = null;
                        }
                    }
                    return;
                }
                elapsedSeconds++;
                handler.postDelayed(this, 1000L);
            }
        };
        handler.post(pollTask);
    }

    @Override
    public void showNativeBanner(final Activity activity, RelativeLayout container, SplashAdListener adCallback) {
        this.inlineContainer = container;
        this.bannerPreloadRequested = false;
        if (AdRegistry.nativePrimary == null) {
            // With no slot yet, awaitingBannerLoad makes the top listener place the ad into
            // inlineContainer once a load arrives.
            awaitingBannerLoad = true;
            AdFacade.onPlatformPause(activity);
            return;
        }
        // An existing but empty slot only loads. awaitingBannerLoad stays false, so that load
        // won't place the ad through the listener.
        if (AdRegistry.nativePrimary.getItems().size() <= 0) {
            AdRegistry.nativePrimary.load();
            return;
        }
        AdRegistry.nativePrimary.showIn(container);
    }

    /**
     * Same steps as the other two cancels: stop flag, counter reset, and removal of the pending
     * post.
     */
    public final void cancelSplashTimer() {
        timerStopped = true;
        elapsedSeconds = 0;
        if (pollTask != null && handler != null) {
            handler.removeCallbacks(pollTask);
            pollTask = null;
        }
    }
}
