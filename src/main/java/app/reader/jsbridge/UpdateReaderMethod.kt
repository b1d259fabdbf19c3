/*
 * Handles novel.updateReader by calling k() on whatever the context provider factory returns for
 * gs, then reports success with an empty map.
 */
package app.reader.jsbridge

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.novel.proguard.cj
import com.bytedance.novel.proguard.gs
import app.bridge.BridgeParams
import app.bridge.method.BridgeMethodBase

class UpdateReaderMethod: BridgeMethodBase() {
    override fun getAccess(): XBridgeMethod.Access {
        return XBridgeMethod.Access.PRIVATE
    }

    override fun getName(): String {
        return "novel.updateReader"
    }

    override fun handle(params: BridgeParams, callback: XBridgeMethod.a_2, type: XBridgePlatformType) {
        cj.a.c("NovelSdk.ReaderJSBridge", "js call updateReader")
        // A missing factory or result does not throw here: k() is skipped and success is still
        // sent.
        val client = contextProviderFactory?.get(gs::class.java)
        client?.k()
        onSuccess(callback, LinkedHashMap(), "success")
    }
}
