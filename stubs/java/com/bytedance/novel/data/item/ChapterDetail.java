// Stand-in for the novel SDK's chapter detail (not served by any registry): a chapter as the server sent it.
package com.bytedance.novel.data.item;

public class ChapterDetail {
    private final String rawString;

    public ChapterDetail(String rawString) {
        this.rawString = rawString;
    }

    /** The chapter's JSON as received. */
    public String getRawString() {
        return rawString;
    }
}
