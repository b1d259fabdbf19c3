// Stand-in for the novel SDK's reader client (not served by any registry): the open book's reader view, its
// page turn mode, page draw helper and current chapter; k() refreshes the reader.
package com.bytedance.novel.proguard;

import android.content.Context;
import android.graphics.Rect;

import com.bytedance.novel.reader.view.NovelReaderView;

import app.client.ReaderClient;

public class gs implements ReaderClient {
    final NovelReaderView readerView;
    private final NovelPageDrawHelper pageDrawHelper;
    private final int pageTurnMode;
    private final String chapterId;
    private int refreshCount;

    public gs(NovelReaderView readerView, NovelPageDrawHelper pageDrawHelper, int pageTurnMode, String chapterId) {
        this.readerView = readerView;
        this.pageDrawHelper = pageDrawHelper;
        this.pageTurnMode = pageTurnMode;
        this.chapterId = chapterId;
    }

    @Override
    public Context getContext() {
        return readerView.getContext();
    }

    @Override
    public RectProvider getRectProvider() {
        return new RectProvider() {
            @Override
            public Rect a() {
                return new Rect(0, 0, readerView.getWidth(), readerView.getHeight());
            }
        };
    }

    @Override
    public ReaderConfig getReaderConfig() {
        return new ReaderConfig() {
            @Override
            public int c() {
                return pageTurnMode;
            }
        };
    }

    @Override
    public PageDrawHelper getPageDrawHelper() {
        return pageDrawHelper;
    }

    /** The current chapter's id. */
    public String h() {
        return chapterId;
    }

    /** Refreshes the reader: lays out and redraws the current page. */
    public void k() {
        refreshCount++;
        readerView.requestLayout();
        readerView.invalidate();
    }

    public int getRefreshCount() {
        return refreshCount;
    }
}
