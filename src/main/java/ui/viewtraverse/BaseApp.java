package ui.viewtraverse;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.novel.proguard.hw;
import com.soltalia.sand.R;

/**
 * The host app as the novel plugin sees it: attached once at start, it gives the plugin the app context and
 * the channel that makes the loading and error views of the novel channel page.
 */
public class BaseApp {
    private static BaseApp current;

    private Context context;

    private final Channel channel = new Channel();

    public BaseApp() {
    }

    /** Makes this the current host app, on the application context. */
    public void attach(Context app) {
        // The application context is kept, so the static current does not hold an activity. The
        // given context is used when that is null.
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        // current is static, so the most recent attach wins.
        current = this;
    }

    public Context getContext() {
        return context;
    }

    public Channel getChannel() {
        return channel;
    }

    /** The attached host app (null before attach). */
    public static BaseApp current() {
        return current;
    }

    /** Makes the overlays of the novel channel page. */
    public static class Channel {
        /**
         * This flag belongs to one Channel, and each BaseApp has its own.
         */
        private boolean offlineChannelClosed;

        /** The loading view. */
        public View createLoadingView(Activity activity) {
            // A null root means the caller adds the view, and the root's layout params are not
            // applied here.
            return LayoutInflater.from(activity).inflate(R.layout.novel_channel_loading, null, false);
        }

        /** The error view, with its retry button. */
        public View createErrorView(Activity activity) {
            return new ErrorView(activity);
        }

        /** The offline channel page has shown: it is closed. */
        public void closeOfflineChannel(Context context) {
            // The context is unused. The flag is only ever set, never reset.
            offlineChannelClosed = true;
        }

        public boolean isOfflineChannelClosed() {
            return offlineChannelClosed;
        }
    }

    /** The error view: a message and a retry button that calls the retry callback. */
    public static class ErrorView extends LinearLayout implements hw {
        private hw.a_2 retryCallBack;

        public ErrorView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            // attachToRoot is true, so the layout's children become this view's children, which
            // the click lookup below relies on.
            LayoutInflater.from(context).inflate(R.layout.novel_channel_error, this, true);
            findViewById(R.id.novel_channel_retry).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before a callback is set does nothing.
                    if (retryCallBack != null) {
                        retryCallBack.onRetry();
                    }
                }
            });
        }

        @Override
        public void setRetryCallBack(hw.a_2 callBack) {
            retryCallBack = callBack;
        }
    }
}
