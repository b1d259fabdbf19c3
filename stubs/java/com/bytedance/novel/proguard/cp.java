// Stand-in for the novel SDK's (not served by any registry) reader lookup: the reader view of a reader client.
package com.bytedance.novel.proguard;

import com.bytedance.novel.reader.view.NovelReaderView;

import app.client.ReaderClient;

public class cp {
    public static NovelReaderView b(ReaderClient client) {
        return client instanceof gs ? ((gs) client).readerView : null;
    }
}
