package lib.content.plugin.draw.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.privacy.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loads the Pangrowth config asset (the one DPSdk.init is given) and tells the caller on the UI
 * thread, because the callback builds views.
 */
public class PgrConfigLoader {
    public static PgrConfigLoader instance = null;

    public static PgrConfigLoader getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new PgrConfigLoader();
        }
        return instance;
    }

    public String tag = "PgrConfigLoader";
    public String config = null;

    public void load(Context context, String assetName, final LoadCallback callback) {
        try {
            // The whole asset is read on the calling thread, before anything is posted.
            InputStream in = context.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            // The text is decoded as UTF-8 and replaces any earlier config.
            config = out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.error(tag, "load " + assetName + " failed: " + e);
            // On failure the callback never fires and config keeps its earlier value.
            return;
        }
        // The callback is posted even when load runs on the main thread, so onLoaded always runs
        // after load returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null callback is allowed. The asset is then only stored in config.
                if (callback != null) {
                    callback.onLoaded();
                }
            }
        });
    }

    public interface LoadCallback {
        void onLoaded();
    }
}
