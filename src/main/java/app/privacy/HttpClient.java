package app.privacy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 HTTP 请求, 回调在主线程
 */
public class HttpClient {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    // 文本结果回调
    public interface ResponseCallback {
        void onSuccess(String result);
        void onFailure(int errCode, Exception e);
    }

    // 图片结果回调
    public interface ImageCallback {
        void onSuccess(Bitmap bitmap);
        void onFailure(int code, Exception e);
    }

    /**
     * 请求 url, 返回文本. 只有 HTTP 200 算成功, 异常时 errCode 为0
     */
    public static void request(final String method, final String url, final Map<String, String> headers, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = new String(load(method, url, headers), "UTF-8");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    postFailure(callback, e);
                }
            }
        });
    }

    /**
     * 下载图片
     */
    public static void loadBitmap(final String method, final String url, final Map<String, String> headers, final ImageCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = load(method, url, headers);
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {
                        throw new IOException("not an image: " + url);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(bitmap);
                        }
                    });
                } catch (final Exception e) {
                    final int code = e instanceof HttpException ? ((HttpException) e).code : 0;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(code, e);
                        }
                    });
                }
            }
        });
    }

    private static void postFailure(final ResponseCallback callback, final Exception e) {
        final int code = e instanceof HttpException ? ((HttpException) e).code : 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, e);
            }
        });
    }

    private static byte[] load(String method, String url, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpException(code);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                bo.write(buf, 0, n);
            }
            is.close();
            return bo.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private static class HttpException extends IOException {
        final int code;

        HttpException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
