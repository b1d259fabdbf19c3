package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** What the app gives the novel plugin: the host UI of the PluginApp that the app attaches at start. */
@RunWith(RobolectricTestRunner.class)
public class NativeUiTest {

    @Test
    public void toastShowsAndEachAlertButtonRunsItsTask() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostUi ui = PluginApp.findApp().getUi();

        ui.showToast("hello", "long");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // A "long" request still gives Toast.LENGTH_SHORT.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        // ran[0] counts positive-button tasks and ran[1] negative ones. Each round shows a fresh
        // alert and presses one button, so each must end at exactly 1.
        final int[] ran = new int[2];
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        for (int button : buttons) {
            ui.showAlert(activity, "title", "message", "ok", "cancel",
                    () -> { ran[0]++; return Unit.INSTANCE; }, () -> { ran[1]++; return Unit.INSTANCE; });
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(button).performClick();
            // Dismissal and the task run through posted work, so the looper runs first.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        assertEquals(1, ran[0]);
        assertEquals(1, ran[1]);
    }
}
