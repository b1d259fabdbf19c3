package app.privacy;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.mirotro.cmlib.R;

import app.webview.dialog.WebUrlDialog;

/**
 * 隐私政策弹窗: 《用户协议》《隐私政策》可点击查看
 */
public class PrivacyDialog {

    public interface PrivacyCallback {
        void onAgree();

        void onDisagree();
    }

    /**
     * 首次启动的隐私政策弹窗, 同意/不同意
     */
    public static AlertDialog showPrivacyDialog(Activity activity, String userUrl, String privacyUrl, final PrivacyCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_title)
                .setMessage(buildContent(activity, R.string.privacy_content, userUrl, privacyUrl))
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onAgree();
                        }
                    }
                })
                .setNegativeButton(R.string.privacy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onDisagree();
                        }
                    }
                })
                .create();
        show(dialog);
        return dialog;
    }

    /**
     * 只查看协议(信息公开), 不需要选择
     */
    public static AlertDialog showPrivacyViewDialog(Activity activity, String userUrl, String privacyUrl) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_title)
                .setMessage(buildContent(activity, R.string.privacy_view_content, userUrl, privacyUrl))
                .setPositiveButton(R.string.privacy_close, null)
                .create();
        show(dialog);
        return dialog;
    }

    private static void show(AlertDialog dialog) {
        dialog.show();
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    // 正文后附上两个协议链接
    private static CharSequence buildContent(final Activity activity, int contentRes, final String userUrl, final String privacyUrl) {
        SpannableStringBuilder text = new SpannableStringBuilder(activity.getString(contentRes));
        text.append("\n");
        appendLink(activity, text, activity.getString(R.string.privacy_user_agreement), userUrl);
        appendLink(activity, text, activity.getString(R.string.privacy_policy), privacyUrl);
        return text;
    }

    private static void appendLink(final Activity activity, SpannableStringBuilder text, String label, final String url) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                new WebUrlDialog(activity, url).show();
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
