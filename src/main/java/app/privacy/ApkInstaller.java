package app.privacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import org.json.JSONArray;

import java.io.File;

import app.net.TraceManager;

/**
 * 应用信息工具类: meta-data, 版本, 设备信息, 安装下载的apk
 */
public class ApkInstaller {

    private static final String TAG = "ApkInstaller";

    /**
     * 读取 AndroidManifest 中 application 的 meta-data 字符串值, 不存在时返回null
     */
    public static String getMetaData(Context context, String key) {
        if(context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if(metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            LogUtils.error(TAG, "getMetaData: " + e.getMessage());
            return null;
        }
    }

    /**
     * 是否为debug包 (android:debuggable)
     */
    public static boolean isDebuggable(Context context) {
        if(context == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 当前进程名
     */
    public static String getProcessName(Context context) {
        return TraceManager.getInstance().getProcessName(context);
    }

    /**
     * 版本号, 读取失败返回0
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            LogUtils.error(TAG, "getVersionCode: " + e.getMessage());
            return 0;
        }
    }

    /**
     * IMEI, 无权限或无法读取时返回null
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm == null) {
                return null;
            }
            return tm.getDeviceId();
        } catch (Exception e) {
            LogUtils.error(TAG, "getImei: " + e.getMessage());
            return null;
        }
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 网页返回的预览图文本(JSON字符串, Base64, 可带 data:image/...;base64, 前缀)转为位图, 失败返回null
     */
    public static Bitmap decodeBitmap(String data) {
        if(TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            String text = data.trim();
            if(text.startsWith("\"")) {
                text = new JSONArray("[" + text + "]").getString(0);
            }
            int comma = text.indexOf(",");
            if(text.startsWith("data:") && comma > 0) {
                text = text.substring(comma + 1);
            }
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            LogUtils.error(TAG, "decodeBitmap: " + e.getMessage());
            return null;
        }
    }

    /**
     * 安装下载好的apk, Android 7.0 以上通过 FileProvider 提供 content uri
     */
    public static void install(Activity activity, String apkPath) {
        if(activity == null || TextUtils.isEmpty(apkPath)) {
            return;
        }
        File file = new File(apkPath);
        if(!file.exists()) {
            LogUtils.error(TAG, "install: file not found " + apkPath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.error(TAG, "install: " + e.getMessage());
        }
    }
}
