// Stand-in for the novel SDK's page draw helper (not served by any registry): where the reader draws a page;
// b() is the area kept free at the page's bottom.
package com.bytedance.novel.proguard;

import android.graphics.Rect;

import app.client.ReaderClient;

public class NovelPageDrawHelper implements ReaderClient.PageDrawHelper {
    private final Rect bottomArea;

    public NovelPageDrawHelper(Rect bottomArea) {
        this.bottomArea = bottomArea;
    }

    public Rect b() {
        return new Rect(bottomArea);
    }
}
