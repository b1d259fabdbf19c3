/*
 * Sends JSON POST requests on a shared pool of worker threads and delivers the outcome through
 * mainHandler. post writes the body and reads a 200 response with readText and readStream. It
 * reports through notifySuccess or notifyFailure, which wrap postSuccess and postFailure, so
 * callbacks run on the handler's thread rather than the worker. StringCallback adds onSuccess to
 * FailureCallback's onFailure, so one object receives both outcomes.
 */
package app.net;

import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP 请求
 */
public class HttpUtils {
    /**
     * The no-argument Handler constructor ties it to the looper of the thread that first loads
     * this class, so callbacks reach the main thread only when loading happens there.
     */
    public static Handler mainHandler = new Handler();
    /**
     * At most ten requests run at once; further ones wait in the pool's queue.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(10);

    // 失败的回调
    public interface FailureCallback {
        void onFailure(int errorCode, Exception e);
    }

    // 字符串回调
    public interface StringCallback extends FailureCallback {
        void onSuccess(String body);
    }

    public static String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i = 0;
        byte[] buf = new byte[1024];
        try {
            // Copies up to 1024 bytes per read until read returns -1 at the end of the stream.
            while ((i = is.read(buf)) != -1) {
                bo.write(buf, 0, i);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the caller gets null, and the finally block still closes both
            // streams.
            return null;
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            try {
                bo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Decodes the bytes with the platform default charset, not a charset taken from the
        // response.
        return new String(bo.toByteArray());
    }

    // 在主线程回调成功
    public static void postSuccess(final StringCallback callback, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(body);
            }
        });
    }

    // 在主线程回调失败
    public static void postFailure(final FailureCallback callback, final int errorCode, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(errorCode, e);
            }
        });
    }

    public static void post(final String urlStr, final String json, final StringCallback callback) {
        //重新开启一个线程来网络请求，请求完后回调主线程
        executor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    //设置超时
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);

                    DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
                    // getBytes with no argument encodes the JSON in the platform default charset.
                    dataOutputStream.write(json.getBytes());
                    dataOutputStream.flush();
                    dataOutputStream.close();

                    int responseCode = conn.getResponseCode();
                    // Only status 200 counts as success. Any other status, including other 2xx
                    // codes, goes to onFailure with that code.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = new BufferedInputStream(conn.getInputStream());
                        String body = readText(is);
                        // If readText returned null, neither callback fires for this request.
                        if (body != null && callback != null) {
                            notifySuccess(callback, body);
                        }
                    } else {
                        if (callback != null) {
                            notifyFailure(callback, responseCode, new Exception("请求数据失败："+responseCode));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        // Error code 0 marks a thrown exception, such as a bad URL, a timeout or
                        // an I/O error, rather than an HTTP status.
                        notifyFailure(callback, 0, e);
                    }
                } finally {
                    //解析完关闭
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    //关闭连接
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    public static String readText(InputStream stream) {
        return readStream(stream);
    }

    public static void notifySuccess(StringCallback callback, String body) {
        postSuccess(callback, body);
    }

    public static void notifyFailure(FailureCallback callback, int errorCode, Exception e) {
        postFailure(callback, errorCode, e);
    }
}
