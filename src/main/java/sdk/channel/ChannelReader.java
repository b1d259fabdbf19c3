package sdk.channel;

import android.content.Context;
import android.text.TextUtils;

import java.util.zip.ZipFile;

/**
 * 读取打包时写入 apk 的子渠道号 (apk 的 zip 注释), 没有写入时返回null
 */
public class ChannelReader {

    public static String readChannel(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return null;
        }
        // sourceDir 即已安装 apk 的路径, 子渠道号从其 zip 注释读取.
        String apkPath = context.getApplicationInfo().sourceDir;
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            String comment = zipFile.getComment();
            // 去掉首尾空白; 注释全为空白时返回空串而非 null.
            return comment == null ? null : comment.trim();
        } catch (Exception e) {
            // 任何读取异常 (文件不可读, 非 zip) 都视为没有渠道号.
            return null;
        } finally {
            // 无论成功或异常, 打开过的 ZipFile 都在这里关闭.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
