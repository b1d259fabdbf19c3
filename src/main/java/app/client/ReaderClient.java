package app.client;

import android.content.Context;
import android.graphics.Rect;

/**
 * The novel reader's client (the SDK's gs) as the app's reader code uses it: its context, the rect of the
 * reader, the reader config and the page draw helper.
 */
public interface ReaderClient {

    /**
     * The interface adds no behaviour; the SDK's client is used as given.
     */
    Context getContext();

    RectProvider getRectProvider();

    ReaderConfig getReaderConfig();

    PageDrawHelper getPageDrawHelper();

    interface RectProvider {
        /** The reader's rect, in pixels. */
        Rect a();
    }

    interface ReaderConfig {
        /** The page turn mode. */
        int c();
    }

    /** Draws the reader's pages; the SDK's implementation is NovelPageDrawHelper. */
    interface PageDrawHelper {
    }
}
