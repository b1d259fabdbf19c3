package app.realname;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mirotro.cmlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import app.privacy.SharedPrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RealNameManagerTest {

    @Test
    public void wrongIdIsRefusedThenValidIdIsStored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shows the real-name dialog, which the test then fills in.
        RealNameManager.getInstance().checkRealName(activity, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_real_name_act_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.et_real_name_act_identity_num)).setText("1101051990");
        ((CheckBox) dialog.findViewById(R.id.cb_real_name_agreement_check_box)).setChecked(true);
        // A 10-digit number is refused with a toast, and nothing may be stored.
        dialog.findViewById(R.id.btn_real_name_act_commit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertFalse(RealNameManager.getInstance().hasRealName(activity));

        ((EditText) dialog.findViewById(R.id.et_real_name_act_identity_num)).setText("11010519900307123X");
        // The 18-digit number is accepted. It is stored as given, and the dialog closes.
        dialog.findViewById(R.id.btn_real_name_act_commit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("实名认证成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("11010519900307123X", SharedPrefUtils.get(activity, "key_real_name_suc", ""));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fifteenDigitIdReadsItsOwnBirthDate() {
        // 15 digits: yyMMdd at 6..12, born 1971
        assertFalse(IdCardUtils.isMinor("110105710923002"));
        // 18 digits: yyyyMMdd at 6..14, a child
        assertTrue(IdCardUtils.isMinor("110105201501011234"));
    }

    @Test
    public void eighteenTodayIsNoLongerAMinor() {
        // The date 18 years ago today in yyyyMMdd, placed at positions 6..14. On the 18th birthday
        // the holder is not a minor.
        String birthday = LocalDate.now().minusYears(18).format(DateTimeFormatter.BASIC_ISO_DATE);
        assertFalse(IdCardUtils.isMinor("110105" + birthday + "1234"));
    }

    @Test
    public void aMinorOnAWorkdayOutsideThePlayHourIsAskedToLeave() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A stored ID with a 2015 birth date makes the current user a minor.
        SharedPrefUtils.put(activity, "key_real_name_suc", "110105201501011234");
        // A stub forces a workday inside the restricted hours, so the result does not depend on
        // the clock.
        GameTimeManager.instance = new GameTimeManager() {
            @Override
            public boolean isWorkday() {
                return true; // a workday
            }

            @Override
            public boolean isInRestrictedHours() {
                return true; // outside 20-21
            }
        };
        try {
            RealNameManager.getInstance().showMinorExitDialog(activity);
        } finally {
            // Restored in finally so later tests get the real manager even if the call throws.
            GameTimeManager.instance = null;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
