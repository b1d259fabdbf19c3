package ad.controller;

/**
 * GroMore slot ids of the slots AdController creates from a field (a null id means the slot is
 * never created), and the Pangle app id the splash page falls back to. Placeholders until the
 * real ids are filled in, like the inline "YOUR_*" ids.
 */
public class AdIds {
    /**
     * Non-final statics, so they can be assigned at run time; set one to null to keep AdController
     * from creating its slot.
     */
    public static String bannerPrimaryId = "YOUR_INTERSTITIAL_PRIMARY_SLOT_ID";
    public static String bannerSecondaryId = "YOUR_INTERSTITIAL_SECONDARY_SLOT_ID";
    public static String bannerBackupId = "YOUR_INTERSTITIAL_BACKUP_SLOT_ID";
    public static String interstitialPrimaryId = "YOUR_FULL_VIDEO_PRIMARY_SLOT_ID";
    public static String interstitialSecondaryId = "YOUR_FULL_VIDEO_SECONDARY_SLOT_ID";
    public static String interstitialBackupId = "YOUR_FULL_VIDEO_BACKUP_SLOT_ID";
    public static String interstitialTertiaryId = "YOUR_FULL_VIDEO_TERTIARY_SLOT_ID";
    public static String rewardTertiaryId = "YOUR_FULLSCREEN_TERTIARY_SLOT_ID";
    public static String splashSecondaryId = "YOUR_REWARD_SECONDARY_SLOT_ID";
    public static String nativeSecondaryId = "YOUR_EXPRESS_FLOAT_SLOT_ID";
    /**
     * An app id, not a slot id like the fields above.
     */
    public static String pangleAppId = "YOUR_PANGLE_APP_ID";
}
