/*
 * Answers the getCurrentNovelInfo bridge call with a flat map that describes the book and chapter
 * currently open. The current chapter's item and group ids come from NovelDataManager. The book's
 * raw JSON comes from its current novel info, and the chapter's raw JSON from the
 * ChapterDetailStorage cache keyed by client.h(). Each raw string is parsed on its own, so one
 * that fails to parse is logged and left out while the other keys are still returned.
 */
package app.reader.jsbridge

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.novel.data.NovelDataManager
import com.bytedance.novel.data.storage.ChapterDetailStorage
import com.bytedance.novel.data.storage.Storages.getStorageImpl
import com.bytedance.novel.proguard.cj
import com.bytedance.novel.proguard.gs
import app.bridge.BridgeParams
import app.bridge.method.BridgeMethodBase
import org.json.JSONObject

class GetCurrentNovelInfoMethod: BridgeMethodBase() {
    override fun getAccess(): XBridgeMethod.Access {
        return XBridgeMethod.Access.PRIVATE
    }

    override fun getName(): String {
        return "getCurrentNovelInfo"
    }

    override fun handle(params: BridgeParams, callback: XBridgeMethod.a_2, type: XBridgePlatformType) {
        // Throws NullPointerException when no context provider factory is set or the factory
        // returns nothing for gs.
        val client = contextProviderFactory?.get(gs::class.java) ?: throw NullPointerException()
        cj.a.c("NovelSdk.ReaderJSBridge", "getCurrentNovelInfo")
        val novelInfo = NovelDataManager.getCurrentNovelInfo()
        val chapterInfo = getStorageImpl(ChapterDetailStorage::class.java).getCache(client.h())
        val ret = JSONObject()
        ret.put("current_chapter_itemId", NovelDataManager.getCurrentChapterItemId())
        ret.put("current_chapter_groupId", NovelDataManager.getCurrentChapterGroupId())
        if (novelInfo != null) {
            try {
                val novelInfoObj = JSONObject(novelInfo.rawString)
                ret.put("book_info", novelInfoObj)
            } catch (e: Exception) {
                cj.a.a("NovelSdk.ReaderJSBridge", "getCurrentInfo ${e.message}")
            }
        }
        if (chapterInfo != null) {
            try {
                val chapterInfoObj = JSONObject(chapterInfo.rawString)
                ret.put("chapter_data", chapterInfoObj)
            } catch (e: Exception) {
                cj.a.a("NovelSdk.ReaderJSBridge", "getCurrentInfo $e")
            }
        }
        // The top-level keys of ret are copied into a LinkedHashMap for onSuccess, while the
        // nested book_info and chapter_data values stay JSONObject instances.
        onSuccess(callback, LinkedHashMap<String, Any>().apply {
            val iterator = ret.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                put(key, ret.get(key))
            }
        }, "success")
    }
}
