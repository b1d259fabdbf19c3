/*
 * Fetches a remote JSON config through a lazily created singleton, one request at a time.
 * fetchConfig builds the request path from the package name, the "channel" metadata and the
 * version code, then passes the response body or the failure to whichever ConfigCallback is set
 * when HttpClient calls back. The requested flag blocks new fetches while one is in flight and is
 * cleared in both callbacks.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import app.privacy.ApkInstaller;
import app.privacy.HttpClient;
import app.privacy.LogUtils;

public class ConfigManager {

    private static final String TAG = "f.g.a.d.a";

    private static ConfigManager instance;

    private Context context;
    private boolean requested = false;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void fetchConfig(Context context) {
        this.context = context;

        // Each call still replaces the stored context before this check, even when it returns
        // early.
        if (requested) {
            return;
        }
        requested = true;

        String packageName = context.getPackageName();
        String channel = ApkInstaller.getMetaData(this.context, "channel");
        int versionCode = ApkInstaller.getVersionCode(this.context);

        // No request is sent unless all three parts exist and the version code is positive; the
        // path joins them with dots, so pkg, ch and 12 end it in pkg.ch.12.json.
        if (packageName != null && channel != null && versionCode > 0) {
            String url = "http://www.config-host.example/config/" + packageName + "." + channel + "." + versionCode + ".json";
            HttpClient.request("GET", url, null, new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    requested = false;
                    LogUtils.error(TAG, "000000 onSuccess");
                    if (!TextUtils.isEmpty(result)) {
                        LogUtils.error(TAG, "onSuccess: " + result);
                    }
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(int errCode, Exception e) {
                    LogUtils.error(TAG, "000000 onFailure: " + e.getMessage());
                    requested = false;
                    if (callback != null) {
                        callback.onFailure(errCode, e);
                    }
                }
            });
        }
    }

    private ConfigCallback callback;

    public void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    public interface ConfigCallback {
        void onSuccess(String json);
        void onFailure(int errCode, Exception e);
    }
}
