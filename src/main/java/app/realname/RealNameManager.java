/*
 * Runs real-name verification and anti-addiction prompts over an Activity. A form dialog collects
 * a name and ID number, validates them, and saves the ID number in shared preferences under
 * realNameKey; a stored value marks the user as verified. checkRealName starts the flow: without a
 * saved ID it opens the form with a WarningFlow callback, success there shows a warning dialog
 * wired to ExitFlow, and dismissing that runs showMinorExitDialog. That last step reads the saved
 * ID back, gets the age from IdCardUtils and the day and hour from GameTimeManager, and finishes
 * the Activity for a minor outside allowed play time.
 */
package app.realname;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotro.cmlib.R;

import app.privacy.SharedPrefUtils;

public class RealNameManager {

    public static RealNameManager instance;

    /**
     * Created the first time it is asked for, as in GameTimeManager, with no locking.
     */
    public static RealNameManager getInstance() {
        if (instance == null) {
            instance = new RealNameManager();
        }
        return instance;
    }

    /**
     * Key under which the validated ID number is stored. hasRealName and showMinorExitDialog read
     * the same key, so changing it hides earlier verifications.
     */
    public String realNameKey = "key_real_name_suc";


    //防沉迷的图标
    public void showAntiAddictionIcon(final Activity activity) {
        //找到底部最大的那个 Layout
        FrameLayout androidContent = activity.findViewById(android.R.id.content);//找到activity根Layout
        // Each call adds another overlay and icon; nothing here removes earlier ones.
        if (androidContent != null) {
            //在根布局顶部盖一层透明layout
            FrameLayout topLayout = new FrameLayout(activity);
            topLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            androidContent.addView(topLayout);

            //防沉迷图标
            ImageView playIcon = new ImageView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            playIcon.setLayoutParams(layoutParams);
            playIcon.setBackground(activity.getDrawable(R.drawable.anti_icon));
            // LinearLayout params are passed in, but FrameLayout.addView converts params of
            // another type through generateLayoutParams, so the cast below gets
            // FrameLayout.LayoutParams.
            topLayout.addView(playIcon);

            //关于layout的位置
            FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) playIcon.getLayoutParams();
            // Margins are raw pixels, not dp, so the gap looks smaller on dense screens.
            iconParams.rightMargin = 15;//右边距离15
            iconParams.bottomMargin = 15;//下边距离15
            iconParams.gravity = Gravity.END | Gravity.BOTTOM; //右下边

            // The icon's params object is applied to the overlay too. The overlay therefore wraps
            // the icon's size and sits in the bottom-end corner of the content with the same
            // margins, instead of filling it.
            topLayout.setLayoutParams(iconParams);

        }

    }

    //检查实名状态
    public void checkRealName(Activity activity, boolean needShowWarning) {
        // Verified users go straight to the minor check; others get the form. needShowWarning is
        // passed as isForced, so true hides the back button.
        boolean isSuc = this.hasRealName(activity);
        //是否实名
        if (isSuc) {
            //查看是否为未成年
            this.showMinorExitDialog(activity);
        } else {
            this.showRealNameDialog(activity, needShowWarning, new WarningFlow(this, activity));
        }
    }

    //验证身份证号码是否正确
    public final boolean isValidIdNumber(String IdNumber) {
        // Accepts 15 digits, or 17 digits followed by a digit or X. Uppercasing first lets a
        // trailing lowercase x pass. A null argument throws NullPointerException.
        String regularExpression = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
        String uIdNumber = IdNumber.toUpperCase();
        if (uIdNumber.matches(regularExpression)) {
            return true;
        }
        return false;
    }

    //验证真实姓名是否正确
    public final boolean isValidName(String name) {
        // 名字的正则表达式
        String regex;
        // 如果包含少数名族的点，则用下面的正则表达式
        if (name.contains("·") || name.contains("•")) {
            // With a dot present, the name must be exactly one separator between two runs of
            // ideographs in U+4E00–U+9FA5; two dots, or a leading or trailing dot, fail.
            regex = "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";
        } else { // 不包含的话，则用下面的正则表达式
            // Without a dot, the name must be ideographs only, so Latin letters, spaces and digits
            // fail.
            regex = "^[\\u4e00-\\u9fa5]+$";
        }
        //判断是否合法
        if (name.matches(regex)) {
            return true;
        }
        return false;
    }


    //展示 实名认证的Dialog
    public void showRealNameDialog(final Activity activity, boolean isForced, RealNameCallback callback) {
        final android.app.AlertDialog mAlertDialog = new AlertDialog.Builder(activity).create();
        // The dialog is shown before setContentView because AlertDialog installs its own layout
        // when first shown, which would otherwise replace the custom one.
        mAlertDialog.show();
        // The back key and outside touches cannot close it; the only exits are the back button and
        // a successful commit.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);

        Window window = mAlertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.pop_window_custom_real_name);
            //居中
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            //背景变暗
            attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            attributes.dimAmount = 0.5f;
            window.setAttributes(attributes);

            final CheckBox checkBox = window.findViewById(R.id.cb_real_name_agreement_check_box);
            final EditText nameEdit = window.findViewById(R.id.et_real_name_act_name);
            final EditText identityEdit = window.findViewById(R.id.et_real_name_act_identity_num);
            TextView agreementLink = window.findViewById(R.id.tx_real_name_act_agreement);
            Button btn_real_name_act_back = window.findViewById(R.id.btn_real_name_act_back);
            if (isForced) {
                btn_real_name_act_back.setVisibility(View.GONE);
            } else {
                btn_real_name_act_back.setVisibility(View.VISIBLE);
            }

            btn_real_name_act_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses the dialog and reports onCancel; with WarningFlow nothing further
                    // happens.
                    mAlertDialog.dismiss();
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });

            Button btn_real_name_act_commit = window.findViewById(R.id.btn_real_name_act_commit);
            btn_real_name_act_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in a fixed order and stop at the first failure, which shows a
                    // toast and leaves the dialog open: empty name, empty ID, name format, ID
                    // format, then the agreement checkbox.
                    String name = nameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        showToastOnUi(activity, "姓名不能为空");
                        return;
                    }
                    String identity = identityEdit.getText().toString().trim();
                    // 身份证号为空时
                    if (TextUtils.isEmpty(identity)) {
                        showToastOnUi(activity, "身份证号不能为空");
                        return;
                    }
                    // 姓名不为空，身份证号不为空，则进行合法性校验
                    if (!isValidName(name)) { // 姓名不合法
                        showToastOnUi(activity, "姓名格式不正确");
                        return;
                    }
                    if (!isValidIdNumber(identity)) { // 身份证号码不合法
                        showToastOnUi(activity, "请输入正确的身份证号码");
                        return;
                    }
                    if (!checkBox.isChecked()) {
                        showToastOnUi(activity, "请勾选“同意用户隐私和保护策略”");
                        return;
                    }

                    // The trimmed ID is saved as typed, so a lowercase x stays lowercase. Any
                    // non-empty value saved here makes hasRealName true from then on.
                    SharedPrefUtils.put(activity, realNameKey, identity);
                    if (callback != null) {
                        // onSuccess runs before this dialog is dismissed, so a dialog opened by
                        // the callback, such as WarningFlow's warning, appears while this one is
                        // still up.
                        callback.onSuccess();
                    }
                    showToastOnUi(activity, "实名认证成功！");
                    mAlertDialog.dismiss();
                }
            });


            agreementLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }
    }

    //判断是否已经实名
    public boolean hasRealName(Activity activity) {
        // Any non-empty stored string counts as verified; the value is not validated again.
        String realName = (String) SharedPrefUtils.get(activity, realNameKey, "");
        if (TextUtils.isEmpty(realName))
            return false;
        return true;
    }


    //展示游戏提示
    public void showGameTip(Activity activity) {
        FrameLayout androidContent = activity.findViewById(android.R.id.content);//找到activity根Layout
        if (androidContent != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            if (layoutInflater == null) {
                return;
            }
            // Inflating with a null root drops the layout's own root params, hence the explicit
            // params below. The cast requires the layout's root to be a LinearLayout.
            LinearLayout tipView = (LinearLayout) layoutInflater.inflate(R.layout.ll_gametip, null);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The margin is in pixels from the top; addView converts these params as it does for
            // the icon, keeping the margin. Each call adds another tip view.
            layoutParams.topMargin = 200;
            tipView.setLayoutParams(layoutParams);
            androidContent.addView(tipView);

        }
    }


    /* ************ 防沉迷提醒 *********  */

    public final void showMinorExitDialog(final Activity activity) {
        String idCard = (String) SharedPrefUtils.get(activity, realNameKey, "");
        // Without a saved ID there is no age to judge, so no dialog appears.
        if (TextUtils.isEmpty(idCard)) {
            return;
        }
        boolean isMinor = IdCardUtils.isMinor(idCard);//年龄是否小于18岁
        boolean isWorkday = GameTimeManager.getInstance().isWorkday();//是否为工作日(不可游戏)
        boolean isRestrictedHours = GameTimeManager.getInstance().isInRestrictedHours();//是否在限制时段内

        // Adults get no dialog. A minor is blocked on any workday, and on a non-workday inside
        // restricted hours, which leaves roughly 20:00 to 21:00 open on non-workdays.
        if (isMinor && (isWorkday || isRestrictedHours)) {
            final AlertDialog dialog = new android.app.AlertDialog.Builder(activity).create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            dialog.setTitle("防沉迷提醒");
            dialog.setMessage("为防止未成年人沉迷网络，根据相关规定和要求：未满18周岁仅能在周五、周六、周日及法定节假日每日20时至21时玩游戏。请您退出游戏，好好休息！");
            // The dialog cannot be cancelled and its only button finishes the Activity, so a
            // blocked minor cannot continue in it.
            dialog.setButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
            dialog.show();
        }
    }

    //弹出警告
    public final void showWarningDialog(final Activity activity, final RealNameCallback callback) {
        final AlertDialog dialog = new android.app.AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setTitle("防沉迷提醒");
        dialog.setMessage("为防止未成年人沉迷网络，根据相关规定和要求：未满18周岁仅能在周五、周六、周日及法定节假日每日20时至21时玩游戏。");
        // The acknowledge button reports onCancel, not onSuccess; ExitFlow relies on this to run
        // the minor check.
        dialog.setButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The callback runs before dismissal, so the minor-exit dialog is created while
                // this one is still showing.
                if (callback != null) {
                    callback.onCancel();
                }
                dialogInterface.dismiss();
            }
        });
        dialog.show();

    }


    //真实姓名验证接口中的中间界面接口
    class WarningFlow implements RealNameCallback {

        /**
         * As an inner class, WarningFlow keeps the manager and the Activity so the later steps act
         * on the same screen.
         */
        RealNameManager realNameManager;
        Activity activity;

        WarningFlow(RealNameManager manager, Activity activity) {
            this.realNameManager = manager;
            this.activity = activity;
        }

        /**
         * Backing out of the form leads to no further dialog.
         */
        @Override
        public void onCancel() {

        }

        /**
         * After a successful entry, shows the warning dialog with ExitFlow as its callback.
         */
        @Override
        public void onSuccess() {
            //弹出第二个dialog
            realNameManager.showWarningDialog(activity, new ExitFlow(this));
        }

        class ExitFlow implements RealNameCallback {
            WarningFlow warningFlow;

            ExitFlow(WarningFlow warningFlow) {
                this.warningFlow = warningFlow;
            }

            /**
             * showWarningDialog calls this from its only button, so the minor check follows the
             * warning.
             */
            @Override
            public void onCancel() {
                //未成年退出游戏
                warningFlow.realNameManager.showMinorExitDialog(warningFlow.activity);
            }

            /**
             * showWarningDialog only calls onCancel, so this is not reached through it.
             */
            @Override
            public void onSuccess() {

            }
        }


    }

    /**
     * Posts the toast to the UI thread so it can be called from any thread; a null Activity shows
     * nothing.
     */
    public final void showToastOnUi(final Activity activity, final String message) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
