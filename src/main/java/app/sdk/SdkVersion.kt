/*
 * Reports the ad SDK version string, read from TTVfSdk's manager when ec.a() is true, otherwise
 * from TTAdSdk's.
 */
package app.sdk

import com.bykv.vk.openvk.TTVfSdk
import com.bytedance.novel.proguard.ec
import com.bytedance.sdk.openadsdk.TTAdSdk

object SdkVersion {
    /**
     * 穿山甲sdk版本
     */
    fun getSdkVersion(): String =
        if (ec.a()) {
            TTVfSdk.getVfManager().sdkVersion
        } else {
            TTAdSdk.getAdManager().sdkVersion
        }
}
