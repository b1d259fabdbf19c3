/*
 * Handles the bridge call novel.clickReaderAtPoint by turning the scaleX and scaleY fractions into
 * a pixel point inside the reader's rect. It hands that point to the pager reached through
 * cp.b(client) and then reports success with an empty map.
 */
package app.reader.jsbridge

import android.graphics.PointF
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.novel.proguard.cj
import com.bytedance.novel.proguard.cp
import com.bytedance.novel.proguard.gs
import app.bridge.BridgeParams
import app.bridge.method.BridgeMethodBase
import app.bridge.util.BridgeJsonUtils
import app.client.ReaderClient

class ClickReaderAtPointMethod: BridgeMethodBase() {
    override fun getAccess(): XBridgeMethod.Access {
        return XBridgeMethod.Access.PRIVATE
    }

    override fun getName(): String {
        return "novel.clickReaderAtPoint"
    }

    override fun handle(params: BridgeParams, callback: XBridgeMethod.a_2, type: XBridgePlatformType) {
        // If the __all_params__ entry is missing, or converting it gives null, the call ends with
        // NullPointerException before anything is logged.
        val jsonObject = params.get("__all_params__")?.let {
            BridgeJsonUtils.toJsonObject(it)
        } ?: throw NullPointerException()
        cj.a.c("NovelSdk.ReaderJSBridge", "clickReaderOnBlank:$params")

        val client: ReaderClient = contextProviderFactory?.get(gs::class.java) ?: throw NullPointerException()

        // Scale values are relative to the reader's rect
        val point = PointF().also {
            // For example, scaleX 0.5 on a rect 1080 pixels wide gives x = 540.
            val scaleX = jsonObject.optDouble("scaleX")
            val scaleY = jsonObject.optDouble("scaleY")
            it.x = (scaleX * client.rectProvider.a().width()).toFloat()
            it.y = (scaleY * client.rectProvider.a().height()).toFloat()
        }

        // The safe calls skip the click when cp.b returns null or has no pager, but success is
        // still reported.
        cp.b(client)?.pager?.a(point)
        onSuccess(callback, LinkedHashMap(), "success")
    }
}
