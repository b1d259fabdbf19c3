// Stand-in for the novel SDK's book info (not served by any registry): a book as the server sent it.
package com.bytedance.novel.data.item;

public class NovelInfo {
    private final String rawString;

    public NovelInfo(String rawString) {
        this.rawString = rawString;
    }

    /** The book's JSON as received. */
    public String getRawString() {
        return rawString;
    }
}
