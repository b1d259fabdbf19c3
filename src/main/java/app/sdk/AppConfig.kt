/*
 * Defines the app configuration as a bd subclass that forwards every constructor argument to bd
 * and adds an empty string in sixth position.
 */
package app.sdk

import com.bytedance.novel.proguard.bd

/**
 * The bd call reorders arguments: appName, channel, appVersionName, sdkType and appId go first,
 * then the empty string, then the rest in declared order.
 */
class AppConfig(
    appId: String,
    appName: String,
    appVersionName: String,
    sdkType: Int,
    channel: String,
    isLandscapeScreenOrientation: Boolean,
    enableTest: Boolean,
    siteId: String,
    preAdCodeId: String,
    midAdCodeId: String,
    endAdCodeId: String,
    excitingAdCodeId: String,
    interstitialCodeId: String,
    bannerAdCodeId: String,
    novelVersion: String,
    jsonFileName: String,
    normalFontSize: String,
    fontSizeLevel: Int
) : bd(
    appName,
    channel,
    appVersionName,
    sdkType,
    appId,
    "",
    isLandscapeScreenOrientation,
    enableTest,
    siteId,
    preAdCodeId,
    midAdCodeId,
    endAdCodeId,
    excitingAdCodeId,
    interstitialCodeId,
    bannerAdCodeId,
    novelVersion,
    jsonFileName,
    normalFontSize,
    fontSizeLevel
)
