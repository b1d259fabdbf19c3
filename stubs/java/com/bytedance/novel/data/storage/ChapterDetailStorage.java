// Stand-in for the novel SDK's chapter storage (not served by any registry): the chapters read, by chapter id.
package com.bytedance.novel.data.storage;

import com.bytedance.novel.data.item.ChapterDetail;

import java.util.HashMap;
import java.util.Map;

public class ChapterDetailStorage {
    private final Map<String, ChapterDetail> cache = new HashMap<>();

    public void putCache(String chapterId, ChapterDetail detail) {
        cache.put(chapterId, detail);
    }

    /** The chapter kept under the id, or null. */
    public ChapterDetail getCache(String chapterId) {
        return cache.get(chapterId);
    }
}
