/*
 * Static slots for ad objects from ad.controller, grouped as two to four fields per type. Nothing
 * in this class assigns them, so every field starts as null and readers must check for null.
 */
package ads.registry;

import ad.controller.ExpressBannerAd;
import ad.controller.FullVideoAdManager;
import ad.controller.InterFullScreenAd;
import ad.controller.InterstitialAd;
import ad.controller.RewardVideoAd;

public class AdRegistry {

    /**
     * The three fields below are typed InterstitialAd; go by the declared types rather than the
     * field prefixes.
     */
    public static InterstitialAd bannerPrimary;
    public static InterstitialAd bannerSecondary;
    public static InterstitialAd bannerBackup;

    public static FullVideoAdManager interstitialPrimary;
    public static FullVideoAdManager interstitialSecondary;
    public static FullVideoAdManager interstitialBackup;
    public static FullVideoAdManager interstitialTertiary;

    public static InterFullScreenAd rewardPrimary;
    public static InterFullScreenAd rewardSecondary;
    public static InterFullScreenAd rewardBackup;
    public static InterFullScreenAd rewardTertiary;

    /**
     * Only two RewardVideoAd slots exist, while the other types have three or four.
     */
    public static RewardVideoAd splashPrimary;
    public static RewardVideoAd splashSecondary;
    public static ExpressBannerAd nativePrimary;
    public static ExpressBannerAd nativeSecondary;
    public static ExpressBannerAd nativeBackup;
    public static ExpressBannerAd nativeTertiary;
}
