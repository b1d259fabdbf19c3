package com.soltalia.sand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.privacy.SharedPrefUtils;

@RunWith(RobolectricTestRunner.class)
public class SaveDialogTest {
    private MainActivity activity;
    private ShadowWebView page;
    private MainActivity.JsBridge bridge;

    @Before
    public void setUp() {
        MainScreen.reset();
        activity = MainScreen.start();
        page = MainScreen.page(activity.getWebView());
        bridge = MainScreen.bridge(activity);
    }

    /**
     * An 8x8 PNG, Base64 without line breaks and wrapped in double quotes. evaluateJavascript
     * hands a string result to its callback in this JSON form.
     */
    private static String previewReply() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "\"" + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP) + "\"";
    }

    /** Save into a slot as the page answers, load it back in the web-game layout, delete it. */
    @Test
    public void savesLoadsAndDeletesASlot() {
        // Opening the save dialog pauses the page game first. The idle lets the posted work run.
        bridge.showSaveDialog();
        MainScreen.idle(200);
        assertEquals("javascript:androidToJS_StopGame()", page.getLastEvaluatedJavascript());
        // Clicking a slot asks the page for its save data. The preview picture is requested only
        // after that data arrives.
        bridge.saveDialog.findViewById(R.id.slot1).performClick();
        assertEquals("javascript:androidToJS_GetSaveGameData()", page.getLastEvaluatedJavascript());
        // The data holds an apostrophe and a backslash-n pair so the load below shows how both are
        // escaped.
        bridge.sendSaveGameData("{\"grid\":[1,2],\"tag\":\"it's\\n\"}");
        MainScreen.idle(100);
        assertEquals("javascript:androidToJS_GetPreviewPicData()", page.getLastEvaluatedJavascript());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(previewReply());
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bridge.saveDialog.findViewById(R.id.slot1_mark).getVisibility());
        // Dismissing the save dialog resumes the game.
        bridge.saveDialog.dismiss();
        MainScreen.idle(100);
        assertEquals("javascript:androidToJS_ResumeGame()", page.getLastEvaluatedJavascript());

        bridge.showLoadFileDialog();
        MainScreen.idle(200);
        Dialog load = ShadowDialog.getLatestDialog();
        load.findViewById(R.id.slot1).performClick();
        MainScreen.idle(100);
        // The saved JSON goes back inside a single-quoted JS string. The apostrophe becomes \' and
        // the backslash is doubled, so the page gets the same text it sent.
        assertEquals("javascript:androidToJS_LoadGameData('{\"grid\":[1,2],\"tag\":\"it\\'s\\\\n\"}')",
                page.getLastEvaluatedJavascript());
        // A successful load closes the load dialog.
        assertFalse(load.isShowing());

        bridge.showLoadFileDialog();
        MainScreen.idle(200);
        load = ShadowDialog.getLatestDialog();
        // Clicking the slot's mark, not the slot, asks to delete it. The confirmation is the
        // newest AlertDialog.
        load.findViewById(R.id.slot1_mark).performClick();
        MainScreen.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle(100);
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // Deleting clears both the pref flag and the file, each keyed "gameData" plus the slot's
        // view id.
        assertFalse((Boolean) SharedPrefUtils.get(activity, "gameData" + R.id.slot1, false));
        assertFalse(new File(activity.getFilesDir(), "gameData" + R.id.slot1).exists());
    }

    @Test
    public void loadingAnEmptySlotOnlyTells() {
        bridge.showLoadFileDialog();
        MainScreen.idle(200);
        Dialog load = ShadowDialog.getLatestDialog();
        load.findViewById(R.id.slot3).performClick();
        // An empty slot only shows a toast. The dialog stays open and no load call is sent, so the
        // last JS is still StopGame from opening.
        assertEquals(activity.getString(R.string.read_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(load.isShowing());
        assertEquals("javascript:androidToJS_StopGame()", page.getLastEvaluatedJavascript());
    }
}
