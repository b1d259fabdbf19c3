/*
 * Answers channel questions by reading the app's "channel" meta-data value through
 * ApkInstaller.getMetaData and testing it against fixed channel arrays, and exposes feature
 * switches read from a shared static AppConfig. Each channel check reads the value again on every
 * call and treats a null value as outside the list, except isNotHwChannel, which returns true for
 * it. The switch getters and isAdAllowed depend on config, which stays null until something
 * assigns it; with a null config every option getter returns false.
 */
package f.channel;

import android.content.Context;

import app.config.model.AppConfig;
import app.config.model.AppItem;
import app.privacy.ApkInstaller;

import java.util.Arrays;
import java.util.List;

/**
 * 渠道白名单工具类
 */
public class ChannelUtils {
    /**
     * Membership uses exact, case-sensitive String.equals through Arrays.asList().contains. "m_tt"
     * and "m_hykb" appear in other arrays but not here, so isRealNameEnabled returns false for
     * those two channels.
     */
    public static final String[] allChannels = {
        "cs",
        "tt",
        "m_hw",
        "m_tx",
        "m_taptap",
        "m_mz",
        "m_vivo",
    };
    public static final String[] txChannels = {
        "m_tx"
    };
    public static final String[] ttChannels = {
        "tt",
        "m_tt"
    };
    /**
     * Holds the same single entry as txChannels, so isTxChannel and isTxOnlyChannel give the same
     * answer for every channel.
     */
    public static final String[] txOnlyChannels = {
            "m_tx"
    };
    public static final String[] hwChannels = {
        "m_hw"
    };
    public static final String[] hwMzTxHykbChannels = {
        "m_hw",
        "m_mz",
        "m_tx",
        "m_hykb"
    };
    public static final String[] allowedChannels = new String[] {};
    public static final String[] whitelistChannels = new String[] {};
    public static String appKey = "YOUR_APP_KEY";
    public static String emulatorLabel = "沙盒模拟器";
    public static boolean inited = false;
    // 配置项
    public static AppConfig config = null;

    /**
     * 是否不在 hw 渠道内
     */
    public static boolean isNotHwChannel(Context context) {
        String currentChannel = ApkInstaller.getMetaData(context, "channel");
        if (currentChannel == null) {
            return true;
        }
        return !Arrays.asList(ChannelUtils.hwChannels).contains(currentChannel);
    }

    /**
     * 是否TX渠道
     */
    public static boolean isTxChannel(Context context) {
        String currentChannel = ApkInstaller.getMetaData(context, "channel");
        if (currentChannel == null) {
            return false;
        }
        return Arrays.asList(ChannelUtils.txChannels).contains(currentChannel);
    }
    /**
     * 是否TT渠道
     */
    public static boolean isTtChannel(Context context) {
        String currentChannel = ApkInstaller.getMetaData(context, "channel");
        if (currentChannel == null) {
            return false;
        }
        return Arrays.asList(ChannelUtils.ttChannels).contains(currentChannel);
    }
    /**
     * 是否tx渠道
     */
    public static boolean isTxOnlyChannel(Context context) {
        String currentChannel = ApkInstaller.getMetaData(context, "channel");
        if (currentChannel == null) {
            return false;
        }
        return Arrays.asList(ChannelUtils.txOnlyChannels).contains(currentChannel);
    }

    /**
     * 是否渠道（hw，mz，tx，hykb）
     */
    public static boolean isInHwMzTxGroup(Context context) {
        String currentChannel = ApkInstaller.getMetaData(context, "channel");
        if (currentChannel == null) {
            return false;
        }
        return Arrays.asList(ChannelUtils.hwMzTxHykbChannels).contains(currentChannel);
    }

    public static boolean isInWhitelist(Context context) {
        String currentChannel = ApkInstaller.getMetaData(context, "channel");
        if (currentChannel == null) {
            return false;
        }
        return Arrays.asList(ChannelUtils.whitelistChannels).contains(currentChannel);
    }

    public static boolean isInAllowedList(Context context) {
        String currentChannel = ApkInstaller.getMetaData(context, "channel");
        if (currentChannel == null) {
            return false;
        }
        return Arrays.asList(ChannelUtils.allowedChannels).contains(currentChannel);
    }
    public static boolean isInAllChannels(Context context) {
        String currentChannel = ApkInstaller.getMetaData(context, "channel");
        if (currentChannel == null) {
            return false;
        }
        return Arrays.asList(ChannelUtils.allChannels).contains(currentChannel);
    }

    /**
     * 是否需要实名认证 (allChannels 内的渠道)
     */
    public static boolean isRealNameEnabled(Context context) {
        // Real-name checks depend on allChannels membership alone, so a missing channel value
        // yields false.
        return isInAllChannels(context);
    }

    public static boolean isAdAllowed(Context context) {
        // There are three outcomes. A channel outside hwMzTxHykbChannels always gets ads. A
        // channel inside it gets none only once config is loaded with open != 1. A channel inside
        // it while config is still null keeps ads allowed. For example, "m_mz" with config.open =
        // 0 returns false, while the same channel before config is set returns true.
        if(!ChannelUtils.isInHwMzTxGroup(context)){
            // 不在该渠道组内，则全部开放
            return true;
        }else if (ChannelUtils.isConfigLoaded() && !ChannelUtils.isOptionAOn()) {
            // 配置已加载且开关未开启，则全部屏蔽
            return false;
        }
        return true;
    }

    public static List<AppItem> getEntries() {
        // Returns null rather than an empty list when config, its apps list, or that list's
        // contents are missing, so callers must null-check. A non-empty result is the config's own
        // list instance.
        if (config == null || config.apps == null || config.apps.size() <= 0) {
            return null;
        }
        return config.apps;
    }

    /**
     * Each switch counts as on only when its config field equals exactly 1. Any other value, or a
     * null config, reads as off.
     */
    public static boolean isOptionAOn() {
        return config != null && config.open == 1;
    }
    public static boolean isOptionCOn() {
        return config != null && config.abPage == 1;
    }
    public static boolean isOptionDOn() {
        return config != null && config.showAutoAd == 1;
    }
    public static boolean isOptionEOn() {
        // Follows the same rule as the other option getters, written through isConfigLoaded
        // instead of an inline null check.
        if (ChannelUtils.isConfigLoaded()) {
            return config.extra == 1;
        }
        return false;
    }

    public static boolean isConfigLoaded() {
        return config != null;
    }

}
