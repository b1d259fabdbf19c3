/*
 * Answers novel.getCurrentReaderConfig with a single safeReaderBottom value. When readerConfig.c()
 * returns 4, the value is 0 and the method returns early. Otherwise it takes the height of the
 * rect from the page draw helper's b() and converts it from pixels to dp.
 */
package app.reader.jsbridge

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.novel.proguard.gs
import com.bytedance.novel.proguard.NovelPageDrawHelper
import app.bridge.BridgeParams
import app.bridge.method.BridgeMethodBase
import app.client.ReaderClient
import org.json.JSONObject

class GetCurrentReaderConfigMethod: BridgeMethodBase() {
    override fun getAccess(): XBridgeMethod.Access {
        return XBridgeMethod.Access.PRIVATE
    }

    override fun getName(): String {
        return "novel.getCurrentReaderConfig"
    }

    override fun handle(params: BridgeParams, callback: XBridgeMethod.a_2, type: XBridgePlatformType) {
        val client: ReaderClient = contextProviderFactory?.get(gs::class.java) ?: throw NullPointerException()
        val resultJson = JSONObject()
        // In this branch the value is stored as a Float, while the other branch stores an Int.
        if (client.readerConfig.c() == 4) {
            resultJson.put("safeReaderBottom", 0f)
            onSuccess(callback, LinkedHashMap<String, Any>().apply {
                val iterator = resultJson.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    put(key, resultJson.get(key))
                }
            }, "success")
            return
        }
        // This cast throws ClassCastException if pageDrawHelper is not a NovelPageDrawHelper.
        val drawHelper = client.pageDrawHelper as NovelPageDrawHelper
        val bottom = drawHelper.b().height()
        // Converted from pixels to dp, rounded
        resultJson.put("safeReaderBottom", (bottom / client.context.resources.displayMetrics.density + 0.5f).toInt())
        onSuccess(callback, LinkedHashMap<String, Any>().apply {
            val iterator = resultJson.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                put(key, resultJson.get(key))
            }
        }, "success")
    }
}
