/*
 * Base AppInfo that reads version, name and debug flag from a Context supplied through setContext,
 * caching each value in a field after its first lookup. setContext must come before any getter, or
 * they throw NullPointerException. Region is fixed to CN. The channel is "local_test" for
 * debuggable builds and "release" otherwise.
 */
package ralnelin.core.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.volcengine.onekit.service.AppInfo;

/**
 * 应用信息抽象类
 */
public abstract class AbstractAppInfo implements AppInfo {

    private Context context;
    private Boolean debugApk;
    private String appName;
    private String versionName;
    private int versionCode;

    public final void setContext(Context context) {
        this.context = context;
    }

    private boolean isDebugApk() {
        if (debugApk != null)
            return debugApk;
        // Tests the FLAG_DEBUGGABLE bit once and caches it in a Boolean, so null means not yet
        // checked.
        debugApk = (((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0));
        return debugApk;
    }

    @Override
    public int getVersionCode() {
        // Zero means not loaded, so an app whose version code is 0, or a failed lookup, queries
        // the package manager again on every call.
        if (versionCode != 0)
            return versionCode;
        try {
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public String getVersionName() {
        // On NameNotFoundException versionName stays null and is looked up again on the next call.
        if (versionName != null)
            return versionName;
        try {
            versionName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public String getAppName() {
        if (appName != null)
            return appName;
        try {
            PackageManager packageManager = context.getPackageManager();
            appName = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    public AppInfo.Region getRegion() {
        return AppInfo.Region.CN;
    }

    public String getChannel() {
        return isDebugApk() ? "local_test" : "release";
    }
}
