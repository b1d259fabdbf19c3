/*
 * Downloads a URL as an AsyncTask into a timestamp-named .apk file in the storage directory from
 * FileUtils, reporting to an optional DownloadListener. onPreExecute takes a partial wake lock and
 * signals start, doInBackground streams the body while publishing percent progress, and
 * onPostExecute or onCancelled releases the lock. doInBackground returns null on success and an
 * error message otherwise, and onPostExecute uses that to choose onError or onDownloaded with the
 * saved path. The listener must be set before execute for onStart to fire.
 */
package app.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;

import app.privacy.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * apk下载器类
 *
 */
public class ApkDownloader extends AsyncTask<String, Integer, String> {

    private Context context;
    private PowerManager.WakeLock wakeLock;
    private DownloadListener listener;
    private String filePath;

    public ApkDownloader(Context context) {
        this.filePath = null;
        this.context = context;
    }

    /**
     * Installs a process-wide default socket factory from a fresh TLS context; null key and trust
     * managers make the platform defaults apply. Failures are only printed, leaving the previous
     * default in place.
     */
    public static void initDefaultSsl() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected String doInBackground(String... args) {

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        URL url;
        String result = null;

        try {
            String fileName = String.valueOf(System.currentTimeMillis());
            String downloadPath = FileUtils.getStorageDir(context);
            // A null storage directory ends the task with an error message before any network
            // access.
            if (downloadPath == null) {
                return "存储文件路径获取异常";
            }
            filePath = downloadPath + "/" + fileName + ".apk";
            String requestUrl = args[0];
            url = new URL(requestUrl);
            if (!TextUtils.isEmpty(requestUrl) && requestUrl.startsWith("https")) {
                initDefaultSsl();
            }
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(20000);
            urlConnection.connect();

            // Any final status other than 200 ends the task with a message holding the code and
            // reason text.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage();
            }
            // getContentLength returns -1 when the length is unknown, so progress is published
            // only for a positive length; for example 2048 of 8192 bytes publishes 25.
            int fileLength = urlConnection.getContentLength();

            inputStream = urlConnection.getInputStream();
            fileOutputStream = new FileOutputStream(filePath);

            byte[] data = new byte[4096];
            long total = 0;
            int count;
            while ((count = inputStream.read(data)) != -1) {
                // Cancellation is checked after each read; returning here makes AsyncTask call
                // onCancelled instead of onPostExecute, and finally still closes the streams and
                // disconnects.
                if (isCancelled()) {
                    inputStream.close();
                    return "下载已经关闭";
                }
                total += count;
                if (fileLength > 0) {
                    // total is a long, so total * 100 does not overflow for files near the int
                    // size limit.
                    publishProgress((int) (total * 100 / fileLength));
                }
                fileOutputStream.write(data, 0, count);
            }

        } catch (Exception e) {
            // Exceptions become the returned message, so onPostExecute reports them through
            // onError.
            return e.toString();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }


    @Override
    protected void onPostExecute(String result) {
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (result != null) {
            if (listener != null) {
                listener.onError(result);
            }
        } else {
            if (listener != null && filePath != null) {
                listener.onDownloaded(filePath);
            }
        }

        listener = null;
        filePath = null;
    }

    /**
     * Only the wake lock is released here; the listener gets no callback on cancellation.
     */
    @Override
    protected void onCancelled(String result) {
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (listener != null) {
            listener.onProgress(progress[0]);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may turn off; acquiring it
        // needs the WAKE_LOCK permission, or it throws SecurityException.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ApkDownloader.class.getName());
        wakeLock.acquire();

        if (listener != null) {
            listener.onStart();
        }

    }

    /**
     * 设置下载监听器
     *
     * @param listener 下载监听器
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 下载监听器 接口类
     *
     */
    public interface DownloadListener {
        void onStart();

        void onDownloaded(String path);

        void onError(String message);

        void onProgress(Integer result);


    }

}
