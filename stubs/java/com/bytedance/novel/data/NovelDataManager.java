// Stand-in for the novel SDK's NovelDataManager (not served by any registry): the book open in the reader, its
// reader client and its current chapter.
package com.bytedance.novel.data;

import com.bytedance.novel.data.item.NovelInfo;
import com.bytedance.novel.proguard.gs;

public class NovelDataManager {
    private static NovelInfo currentNovelInfo;
    private static gs readerClient;
    private static String currentChapterGroupId = "";

    /** The reader opens a book at a chapter. */
    public static synchronized void openBook(gs client, NovelInfo info, String chapterGroupId) {
        readerClient = client;
        currentNovelInfo = info;
        currentChapterGroupId = chapterGroupId;
    }

    /** The reader closes its book. */
    public static synchronized void closeBook() {
        readerClient = null;
        currentNovelInfo = null;
        currentChapterGroupId = "";
    }

    /** The reader client of the open book, or null when no book is open. */
    public static synchronized gs getReaderClient() {
        return readerClient;
    }

    public static synchronized NovelInfo getCurrentNovelInfo() {
        return currentNovelInfo;
    }

    public static synchronized String getCurrentChapterItemId() {
        return readerClient != null ? readerClient.h() : "";
    }

    public static synchronized String getCurrentChapterGroupId() {
        return currentChapterGroupId;
    }
}
