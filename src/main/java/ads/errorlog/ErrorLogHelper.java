/*
 * Formats ad SDK error details into one text line and sends it either to the local error log or to
 * TraceManager for upload. buildErrorMessage produces the shared format of prefix, code, message,
 * third-party code and third-party message, writing absent or empty messages as empty text.
 * logLoadError and logEventWithError build on it, and first turn full-width commas and colons in
 * their context text into ASCII ones.
 */
package ads.errorlog;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.reward.RewardItem;

import app.net.TraceManager;
import app.privacy.LogUtils;
import app.removead.model.AdInfo;

import java.util.List;

/**
 * 错误日志帮助类
 */

public  class ErrorLogHelper {

    /**
     * 拼接广告错误信息并输出日志
     */
    public static void logError(String tag, String log, @NonNull AdError adError) {
        // Despite the @NonNull annotation, a null error is accepted: the log text is then written
        // unchanged.
        if (null != adError) {
            String message = "";
            if (!TextUtils.isEmpty(adError.message)) {
                message = adError.message;
            }
            String thirdSdkErrorMessage = "";
            if (!TextUtils.isEmpty(adError.thirdSdkErrorMessage)) {
                thirdSdkErrorMessage = adError.thirdSdkErrorMessage;
            }
            // Example: log "load" with code 3, message "timeout", third-party code 0 and no
            // third-party message gives "load
            // code:3,message:timeout,thirdSdkErrorCode:0,thirdSdkErrorMessage:".
            log += " code:" + adError.code + ",message:" + message + ",thirdSdkErrorCode:" + adError.thirdSdkErrorCode + ",thirdSdkErrorMessage:" + thirdSdkErrorMessage;
        }
        LogUtils.error(tag, log);
    }

    public static AdInfo createRewardInfo(RewardItem item) {
        // A null item gives null; any other item gives a new AdInfo built without reading the
        // item.
        if (item == null) return null;
        return new AdInfo();
    }

    /**
     * 拼接错误日志
     */
    public static String buildErrorMessage(String tag, @NonNull AdError adError) {
        // Stays empty when adError is null, so callers receive an empty string rather than null.
        String errorMessage = "";
        if (adError != null) {
            String message = "";
            if (!TextUtils.isEmpty(adError.message)) {
                message = adError.message;
            }
            String thirdSdkErrorMessage = "";
            if (!TextUtils.isEmpty(adError.thirdSdkErrorMessage)) {
                thirdSdkErrorMessage = adError.thirdSdkErrorMessage;
            }
            errorMessage = tag + " code:" + adError.code + ",message:" + message + ",thirdSdkErrorCode:" + adError.thirdSdkErrorCode + ",thirdSdkErrorMessage:" + thirdSdkErrorMessage;
        }
        return errorMessage;
    }

    /**
     * 上报广告加载错误
     */
    public static void logLoadError(String tag, List<AdLoadInfo> loadInfos, String requestType, AdError adError) {
        // Nothing is uploaded without both a non-empty tag and an error; a null or empty info list
        // still uploads, with empty info text.
        if (!TextUtils.isEmpty(tag) && adError != null) {
            String errorMessage = buildErrorMessage(requestType, adError);
            String infoString = "";
            if (loadInfos != null && loadInfos.size() > 0) {
                // The list's toString output is used as it is, so its format depends on the
                // toString of AdLoadInfo.
                infoString = loadInfos.toString();
                if (!TextUtils.isEmpty(infoString)) {
                    if (infoString.contains("，")) {
                        //替换中文逗号
                        infoString = infoString.replaceAll("，", ",");
                    }
                    if (infoString.contains("：")) {
                        //替换中文冒号
                        infoString = infoString.replaceAll("：", ":");
                    }
                }
            }
            TraceManager.getInstance().uploadError(tag, infoString, errorMessage);
        }
    }

    /**
     * 上报事件，有错误时附带错误信息
     */
    public static void logEventWithError(String tag, String context, String requestType, AdError adError) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(context)) {
            if (context.contains("，")) {
                //替换中文逗号
                context = context.replaceAll("，", ",");
            }
            if (context.contains("：")) {
                //替换中文冒号
                context = context.replaceAll("：", ":");
            }
            if (adError != null) {
                String errorMessage = buildErrorMessage(requestType, adError);
                TraceManager.getInstance().uploadError(tag, context, errorMessage);
            } else {
                // With no error, the request type is folded into the context instead, so "reward"
                // and "shown" become "reward,,shown"; a null request type appears as "null".
                context = requestType + ",," + context;
                TraceManager.getInstance().uploadError(tag, context, "");
            }
        }
    }
}
