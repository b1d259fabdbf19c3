/*
 * Runs Android runtime permission requests for an Activity and reports the outcome through a
 * PermissionCallback. checkPermissions stores the callback and either grants at once or calls
 * requestPermissions. The Activity must forward its result to onPermissionResult on the same
 * shared instance, which then grants, denies or shows a settings dialog. On devices where
 * RomUtils.isOppoOrVivo is true, a denial is recorded through SharedPrefUtils together with a
 * counter, and the next checks skip the request. Each new check replaces the shared callback that
 * later results and dialog buttons use.
 */
package app.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Passed to requestPermissions; onPermissionResult ignores any result that carries a different
     * code.
     */
    private static final int PERMISSION_CODE = 100;
    /**
     * Only the presence of this key matters; saveDismissed stores the key name as its own value.
     */
    private static final String KEY_PERMISSION_DISMISS = "KEY_PERMISSION_DISMISS";
    private static final String KEY_CHECK_PERMISSION_COUNT = "KEY_CHECK_PERMISSION_COUNT";

    /**
     * getInstance creates this on first use, with no locking.
     */
    public static PermissionHelper instance;

    public PermissionCallback callback;
    public AlertDialog dialog;

    /**
     * 可根据需要进行设置
     */
    public static boolean showSettingsPrompt;

    public static PermissionHelper getInstance() {
        if(instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public void checkPermissions(Activity activity, String[] permissions, @NonNull PermissionCallback callback) {
        this.callback = callback;
        /* Android 6以前,直接授权 */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Permissions are granted at install time below API 23, so the callback fires
            // synchronously and nothing is requested.
            callback.onGranted();
            return;
        }
        if(RomUtils.isOppoOrVivo()) {
            /* 之前拒绝过权限时,在一定次数内直接按已授权处理 */
            if(isDismissed(activity) && getCheckCount(activity) < 4) {
                // A recorded denial resets the count to 0, so checks at counts 0, 1, 2 and 3 are
                // granted without asking and each one raises the count. The fifth check sees 4 and
                // falls through to a real request.
                callback.onGranted();
                incrementCheckCount(activity);
                return;
            }
        }
        // This list only decides whether to ask; the request below passes the full permissions
        // array, including permissions already granted.
        List<String> permissionsDontHave = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionsDontHave.add(permissions[i]);
            }
        }
        /* 条件为true,说明当前缺少权限还未授权,进行权限申请 */
        if (permissionsDontHave.size() > 0) {
            // The outcome arrives later through the Activity, which must call onPermissionResult;
            // no callback fires from here.
            ActivityCompat.requestPermissions(activity, permissions, PERMISSION_CODE);

        } else {
            callback.onGranted();
        }
    }

    /**
     * 权限回调处理 -- 1.已经授权 2.提示用户手动开启(showSettingsPrompt,可根据需要设置) 3.回调拒绝
     */
    public void onPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PERMISSION_CODE == requestCode) {
            boolean hasPermissionDismiss = false;
            // An empty grantResults array leaves the flag false and takes the granted branch.
            for (int i = 0; i < grantResults.length; i++) {
                // A single denied entry makes the whole request count as denied.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {
                if(RomUtils.isOppoOrVivo()) {
                    saveDismissed(activity);
                    // Resetting the count to 0 starts a new window of skipped requests for the
                    // following checks.
                    saveCheckCount(activity, 0);
                }
                if (showSettingsPrompt) {
                    showSettingsDialog(activity);
                } else {
                    callback.onDenied();
                }
            } else {
                if(RomUtils.isOppoOrVivo()) {
                    // Removing the flag ends the skipping; the counter is left as it is and only
                    // matters once a new denial resets it.
                    clearDismissed(activity);
                }
                callback.onGranted();
            }
        }
    }

    public final void showSettingsDialog(final Activity activity) {
        final String packageName = activity.getPackageName();
        // The dialog is built once and reused until dismissDialog or the back key clears it.
        if(dialog == null) {
            // Because the dialog is reused, its listeners keep the activity and package name from
            // the call that built it.
            dialog = new AlertDialog.Builder(activity)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionHelper.this.dismissDialog();
                            Uri uri = Uri.parse("package:" + packageName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            activity.startActivity(intent);
                            // This path calls neither onGranted nor onDenied, and it closes the
                            // calling activity.
                            activity.finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionHelper.this.dismissDialog();
                            PermissionHelper.this.callback.onDenied();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Back or an outside touch cancels without going through
                            // dismissDialog, so the field is cleared here and the dialog is
                            // rebuilt next time.
                            PermissionHelper.this.dialog = null;
                            PermissionHelper.this.callback.onDenied();
                        }
                    }).create();
        }
        dialog.show();
    }

    public final void dismissDialog() {
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final boolean isDismissed(Context context) {
        // A null context counts as not dismissed.
        return context != null && SharedPrefUtils.contains(context, KEY_PERMISSION_DISMISS);
    }

    public final int getCheckCount(Context context) {
        // Defaults to 0 when the key is absent or the context is null.
        return context != null ? (int) SharedPrefUtils.get(context, KEY_CHECK_PERMISSION_COUNT, 0) : 0;
    }


    public final void saveDismissed(Context context) {
        if(context != null) {
            SharedPrefUtils.put(context, KEY_PERMISSION_DISMISS, KEY_PERMISSION_DISMISS);
        }
    }

    public final void clearDismissed(Context context) {
        if(isDismissed(context)) {
            SharedPrefUtils.remove(context, KEY_PERMISSION_DISMISS);
        }
    }

    public final void incrementCheckCount(Context context) {
        // With a null context the read gives 0 and the save is skipped, so nothing is stored.
        saveCheckCount(context, getCheckCount(context) + 1);
    }

    public final void saveCheckCount(Context context, int count) {
        if(context != null) {
            SharedPrefUtils.put(context, KEY_CHECK_PERMISSION_COUNT, count);
        }
    }

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

}
