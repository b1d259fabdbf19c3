/*
 * Shows eight save slots over a game that runs in a web view, and moves game data between the page
 * and local storage. Each slot's occupied state is a flag in SharedPrefUtils under "gameData" plus
 * the slot's view id, while the game data and preview image sit in files under "gameData…" and
 * "previewData…" keys. Saving asks the page for its data through androidToJS_GetSaveGameData, and
 * the reply is handled by save, which finds the target slot in pendingButton, writes the data,
 * then stores a preview (cached or fetched from the page) before setting the flag. Loading reads
 * the file back into the page, and tapping a mark view deletes a slot. The host game is paused
 * when the dialog is created and resumed when it is dismissed.
 */
package com.soltalia.sand;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mirotro.cmlib.webview.X5WebView;
import com.tencent.smtt.sdk.ValueCallback;

import app.privacy.ApkInstaller;
import app.privacy.FileUtils;
import app.privacy.SharedPrefUtils;
import f.game.GameFragment;

public class SaveDialog extends Dialog {

    /**
     * Only SAVE and LOAD change what a slot click does and what the title shows; with DELETE a
     * slot click does nothing, and deletion works through the mark views whatever the mode.
     */
    public enum OPERATION_TYPE {
        SAVE,
        LOAD,
        DELETE
    }

    /**
     * Chosen at construction; onSlotClicked and updateTitle branch on it.
     */
    public OPERATION_TYPE operationType;
    /**
     * Set by both constructors and used as the context for storage, resources, toasts and confirm
     * dialogs; every method that touches storage returns early while it is null.
     */
    public Activity activity;
    /**
     * Set only by the fragment constructor; when non-null it wins over mainActivity in
     * pauseHostGame, resumeHostGame and findWebView.
     */
    public GameFragment fragment;

    /**
     * Set only by the activity constructor, and cleared by resumeHostGame, after which findWebView
     * returns null for this host.
     */
    public MainActivity mainActivity;

    public Button closeButton = null;
    /**
     * The view ids of these buttons are part of every storage key, so the keys for a slot depend
     * on its id in the layout.
     */
    public ImageButton slotButton1 = null;
    public ImageButton slotButton2 = null;
    public ImageButton slotButton3 = null;
    public ImageButton slotButton4 = null;
    public ImageButton slotButton5 = null;
    public ImageButton slotButton6 = null;
    public ImageButton slotButton7 = null;
    public ImageButton slotButton8 = null;
    /**
     * Each mark is visible only while its slot's "gameData" flag is true, and a tap on it deletes
     * that slot.
     */
    public ImageView slotMarkView1 = null;
    public ImageView slotMarkView2 = null;
    public ImageView slotMarkView3 = null;
    public ImageView slotMarkView4 = null;
    public ImageView slotMarkView5 = null;
    public ImageView slotMarkView6 = null;
    public ImageView slotMarkView7 = null;
    public ImageView slotMarkView8 = null;

    // 触发本次保存的卡槽和对应的网页预览数据
    public ImageButton pendingButton = null;
    /**
     * Filled by the preview callback in save; once set it is reused for every later save while the
     * dialog stays open, and only the dismiss listener clears it.
     */
    public String pendingPreviewData = null;

    /**
     * The fragment's activity serves as both the dialog context and activity; mainActivity stays
     * null, so the fragment is the only host.
     */
    public SaveDialog(GameFragment fragment, OPERATION_TYPE operationType) {
        super(fragment.getActivity(),R.style.Theme_Design_NoActionBar);

        this.fragment = fragment;
        this.operationType = operationType;
        this.activity = fragment.getActivity();
    }

    /**
     * The activity is both context and host; fragment stays null.
     */
    public SaveDialog(MainActivity activity, OPERATION_TYPE operationType) {
        super(activity,R.style.Theme_Design_NoActionBar);

        this.operationType = operationType;
        this.activity = activity;
        this.mainActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, since the found views are used without
        // null checks, except the mark views in refreshSlotMarks.
        setContentView(R.layout.save);

        this.closeButton = findViewById(R.id.closeButton);
        // The close button shares the slot listener, which tells them apart by view id.
        this.closeButton.setOnClickListener(slotClickListener);

        slotButton1 = findViewById(R.id.slot1);
        slotButton2 = findViewById(R.id.slot2);
        slotButton3 = findViewById(R.id.slot3);
        slotButton4 = findViewById(R.id.slot4);
        slotButton5 = findViewById(R.id.slot5);
        slotButton6 = findViewById(R.id.slot6);
        slotButton7 = findViewById(R.id.slot7);
        slotButton8 = findViewById(R.id.slot8);
        slotButton1.setOnClickListener(slotClickListener);
        slotButton2.setOnClickListener(slotClickListener);
        slotButton3.setOnClickListener(slotClickListener);
        slotButton4.setOnClickListener(slotClickListener);
        slotButton5.setOnClickListener(slotClickListener);
        slotButton6.setOnClickListener(slotClickListener);
        slotButton7.setOnClickListener(slotClickListener);
        slotButton8.setOnClickListener(slotClickListener);

        // 查找删除标志视图并绑定删除事件
        slotMarkView1 = findViewById(R.id.slot1_mark);
        slotMarkView2 = findViewById(R.id.slot2_mark);
        slotMarkView3 = findViewById(R.id.slot3_mark);
        slotMarkView4 = findViewById(R.id.slot4_mark);
        slotMarkView5 = findViewById(R.id.slot5_mark);
        slotMarkView6 = findViewById(R.id.slot6_mark);
        slotMarkView7 = findViewById(R.id.slot7_mark);
        slotMarkView8 = findViewById(R.id.slot8_mark);
        slotMarkView1.setOnClickListener(slotClickListener);
        slotMarkView2.setOnClickListener(slotClickListener);
        slotMarkView3.setOnClickListener(slotClickListener);
        slotMarkView4.setOnClickListener(slotClickListener);
        slotMarkView5.setOnClickListener(slotClickListener);
        slotMarkView6.setOnClickListener(slotClickListener);
        slotMarkView7.setOnClickListener(slotClickListener);
        slotMarkView8.setOnClickListener(slotClickListener);

        // 监听弹窗关闭：清理进行中的临时状态，并恢复宿主游戏
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pendingButton = null;
                pendingPreviewData = null;
                // Runs again after loadFromSlot has already resumed the host.
                resumeHostGame();
            }
        });

        // 根据槽位是否存在存档更新对应槽位的图标
        restoreSlotStates();
        // 刷新删除标志的显示状态
        refreshSlotMarks();
        // 根据模式设置标题文字与颜色
        updateTitle();

        // Pausing comes last, after the slots are set up, and is undone only by the dismiss
        // listener.
        pauseHostGame();
    }

    /**
     * Called at the end of onCreate, so the game is paused while the dialog is on screen. The
     * dismiss listener undoes it through resumeHostGame. Each constructor sets only one host, and
     * fragment is checked first.
     */
    public final void pauseHostGame() {
        if (this.fragment != null) {
            this.fragment.stopGame();
        } else if (this.mainActivity != null) {
            this.mainActivity.stopGame();
        }
    }

    /**
     * For a MainActivity host the reference is dropped after resuming, so a second call (as
     * happens after a load, through dismiss) does nothing; a fragment host is resumed each time.
     */
    public final void resumeHostGame() {
        if (this.fragment != null) {
            this.fragment.resumeGame();
        } else if (this.mainActivity != null) {
            this.mainActivity.resumeGame();
            // 释放主界面的引用
            this.mainActivity = null;
        }
    }

    // 根据操作模式刷新选档弹窗标题文字与颜色
    public final void updateTitle() {
        // Without an activity, resources can't be read, so the layout's title is left as it is.
        if (this.activity == null) {
            return;
        }
        TextView title = findViewById(R.id.save_title);
        // With DELETE neither branch runs and the layout's own title text and color stay.
        if (this.operationType == OPERATION_TYPE.SAVE) {
            title.setText(this.activity.getResources().getString(R.string.save_title));
            title.setTextColor(this.activity.getResources().getColor(R.color.save_text_color));
        } else if (this.operationType == OPERATION_TYPE.LOAD) {
            title.setText(this.activity.getResources().getString(R.string.read_title));
            title.setTextColor(this.activity.getResources().getColor(R.color.select_text_color));
        }
    }

    /**
     * Returns the host's web view, with the fragment checked first; null when no host is set,
     * including after resumeHostGame has cleared mainActivity.
     */
    public final X5WebView findWebView() {
        if (fragment != null) {
            return fragment.getWebView();
        } else if (mainActivity != null) {
            return mainActivity.getWebView();
        }

        return null;
    }

    /**
     * 根据当前操作模式处理卡槽点击事件
     * 保存模式：保存当前游戏至卡槽
     * 读取模式：从卡槽加载游戏
     */
    public final void onSlotClicked(ImageButton slot) {
        if (operationType == OPERATION_TYPE.SAVE) {
            saveToSlot(slot);
        } else if (operationType == OPERATION_TYPE.LOAD) {
            loadFromSlot(slot);
        }
    }

    /**
     * 保存游戏到卡槽：若目标卡槽已有存档则弹窗二次确认，否则请求网页数据
     */
    public final void saveToSlot(ImageButton slot) {
        if (this.activity == null) {
            return;
        }
        // The flag is set only after both game data and preview were stored, so true means the
        // slot holds a full save.
        String key = getGameDataKey(slot);
        boolean saved = (Boolean) SharedPrefUtils.get(activity, key, false);

        // An occupied slot asks for confirmation first; pendingButton is set only on confirm, so
        // cancelling leaves any earlier target in place.
        if (saved == true) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getResources().getString(R.string.save_check))
                    .setPositiveButton(activity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            pendingButton = slot;
                            // No callback is passed, so the page's data comes back through save,
                            // which reads the slot from pendingButton.
                            SaveDialog.this.findWebView()
                                    .evaluateJavascript("javascript:androidToJS_GetSaveGameData()", null);
                        }
                    })
                    .setNegativeButton(activity.getResources().getString(R.string.cancel), null)
                    .show();
        } else {
            // An empty slot needs no confirmation and requests the data at once.
            this.pendingButton = slot;
            SaveDialog.this.findWebView()
                    .evaluateJavascript("javascript:androidToJS_GetSaveGameData()", null);
        }
    }

    /**
     * 根据卡槽是否保存有存档进行游戏加载
     */
    public final void loadFromSlot(ImageButton slot) {
        if (this.activity == null) {
            return;
        }
        String key = getGameDataKey(slot);
        // A missing flag reads as false, and a slot without a flag shows the read_fail toast.
        boolean saved = (Boolean) SharedPrefUtils.get(activity, key, false);
        if (saved == true) {
            if (this.findWebView() == null) {
                return;
            }
            // 从本地取出存储的游戏数据
            String gameData = FileUtils.readFile(activity, key);
            // 若数据存在则将其传递至游戏前端执行读档
            if (gameData != null && gameData.length() > 0) {
                // The host is resumed before the page receives the data to load; resumeHostGame clears
                // the MainActivity host, so the web view is taken first. Backslashes and quotes are
                // escaped so the data stays one script string.
                X5WebView webView = this.findWebView();
                resumeHostGame();
                webView
                        .evaluateJavascript("javascript:androidToJS_LoadGameData('" + gameData.replace("\\", "\\\\").replace("'", "\\'") + "')", null);

                // Dismissing fires the dismiss listener, which clears the pending state and calls
                // resumeHostGame a second time.
                SaveDialog.this.dismiss();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.read_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存单个卡槽的预览图数据
     */
    public final boolean storePreview(ImageButton slot, String previewPicData) {
        if (activity == null) {
            return false;
        }
        // 拼接本地存储键名的前缀
        String previewDataKey = getPreviewDataKey(slot);
        // 将预览图数据写入本地存储
        boolean previewDataSaveStatus = FileUtils.writeFile(activity, previewDataKey, previewPicData);

        if (previewDataSaveStatus == true) {
            SharedPrefUtils.put(activity, previewDataKey, true);
        }

        return previewDataSaveStatus;
    }

    /**
     * Slots without a flag get the blank image; occupied slots load their preview from file, and
     * if it is missing or can't be decoded the slot keeps the image from the layout.
     */
    public final void restoreSlotStates() {
        if (this.activity == null) {
            return;
        }

        // 遍历各个卡槽检测是否已有存档
        boolean save1Data = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton1), false);
        updateSlotImage(slotButton1, save1Data, null);
        boolean save2Data = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton2), false);
        updateSlotImage(slotButton2, save2Data, null);
        boolean save3Data = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton3), false);
        updateSlotImage(slotButton3, save3Data, null);
        boolean save4Data = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton4), false);
        updateSlotImage(slotButton4, save4Data, null);
        boolean save5Data = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton5), false);
        updateSlotImage(slotButton5, save5Data, null);
        boolean save6Data = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton6), false);
        updateSlotImage(slotButton6, save6Data, null);
        boolean save7Data = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton7), false);
        updateSlotImage(slotButton7, save7Data, null);
        boolean save8Data = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton8), false);
        updateSlotImage(slotButton8, save8Data, null);
    }

    // 根据卡槽是否保存了游戏存档，显示或隐藏该卡槽左上角的删除标志
    public final void refreshSlotMarks() {
        if (this.activity == null) {
            return;
        }
        boolean s1 = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton1), false);
        if (slotMarkView1 != null) {
            slotMarkView1.setVisibility(s1 ? View.VISIBLE : View.GONE);
        }
        boolean s2 = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton2), false);
        if (slotMarkView2 != null) {
            slotMarkView2.setVisibility(s2 ? View.VISIBLE : View.GONE);
        }
        boolean s3 = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton3), false);
        if (slotMarkView3 != null) {
            slotMarkView3.setVisibility(s3 ? View.VISIBLE : View.GONE);
        }
        boolean s4 = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton4), false);
        if (slotMarkView4 != null) {
            slotMarkView4.setVisibility(s4 ? View.VISIBLE : View.GONE);
        }
        boolean s5 = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton5), false);
        if (slotMarkView5 != null) {
            slotMarkView5.setVisibility(s5 ? View.VISIBLE : View.GONE);
        }
        boolean s6 = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton6), false);
        if (slotMarkView6 != null) {
            slotMarkView6.setVisibility(s6 ? View.VISIBLE : View.GONE);
        }
        boolean s7 = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton7), false);
        if (slotMarkView7 != null) {
            slotMarkView7.setVisibility(s7 ? View.VISIBLE : View.GONE);
        }
        boolean s8 = (Boolean) SharedPrefUtils.get(activity, getGameDataKey(slotButton8), false);
        if (slotMarkView8 != null) {
            slotMarkView8.setVisibility(s8 ? View.VISIBLE : View.GONE);
        }
    }

    // 删除指定卡槽对应的预览图数据
    public final boolean removePreview(ImageButton slot) {
        if (activity == null) {
            return false;
        }
        // 拼接本地存储键名的前缀
        String previewDataKey = getPreviewDataKey(slot);
        boolean deleted = FileUtils.deleteFile(activity, previewDataKey);
        if (deleted == true) {
            SharedPrefUtils.remove(activity, previewDataKey);
        }
        return deleted;
    }

    // 删除指定卡槽的存档，成功后恢复该卡槽图标为空存档状态
    private void delete(ImageButton slot) {
        if (this.activity == null) {
            return;
        }
        String key = getGameDataKey(slot);
        boolean saved = (Boolean) SharedPrefUtils.get(activity, key, false);
        if (saved == true) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getResources().getString(R.string.delete_check))
                    .setPositiveButton(activity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String itemKey = getGameDataKey(slot);
                            // Steps run in order: game file, then preview file, then the flag; a
                            // failure stops the chain with a delete_fail toast.
                            boolean gameDeleted = FileUtils.deleteFile(activity, itemKey);
                            if (gameDeleted == true) {
                                boolean previewDeleted = removePreview(slot);
                                // If the game file was deleted but the preview was not, the flag
                                // stays set and the icon and marks are unchanged.
                                if (previewDeleted == true) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                                    // The flag is removed last, so the slot counts as empty only
                                    // once both files are gone.
                                    SharedPrefUtils.remove(activity, itemKey);
                                    // 更新卡槽状态
                                    updateSlotImage(slot, false, null);
                                    // 刷新删除标志显示状态
                                    refreshSlotMarks();
                                } else {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton(activity.getResources().getString(R.string.cancel), null)
                    .show();
        }
    }

    /**
     * 获取存档存储的key
     */
    public final String getGameDataKey(ImageButton slot) {
        return "gameData" + slot.getId();
    }

    /**
     * 获取预览数据存储的key
     */
    public final String getPreviewDataKey(ImageButton slot) {
        return "previewData" + slot.getId();
    }

    /**
     * 更新卡槽的图标
     */
    public final void updateSlotImage(ImageButton slot, boolean saved, String previewData) {
        if (activity == null) {
            return;
        }

        // 有存档则设置预览图，没有则设置初始图
        if (saved == true) {
            // 若没有提供预览图数据则从本地读取
            if (previewData == null) {
                // 存档对应的预览图key
                String previewDataKey = this.getPreviewDataKey(slot);
                // 从本地读取指定槽位的预览图标数据
                previewData = FileUtils.readFile(activity, previewDataKey);
            }
            // 若预览图数据不存在
            if (previewData == null) {
                // A missing preview leaves the slot's current image untouched.
                return;
            }
            // 将预览图文本数据转换为位图
            Bitmap previewPic = ApkInstaller.decodeBitmap(previewData);
            if (previewPic == null) {
                return;
            }
            slot.setImageBitmap(previewPic);
        } else {
            slot.setImageResource(R.drawable.slot_blank);
        }
    }

    // 接收网页返回的存档数据
    public void save(String gameData) {
        if (gameData == null || gameData.length() <= 0) {
            return;
        }
        if (this.activity == null) {
            return;
        }
        if (this.pendingButton == null) {
            return;
        }

        // 拼接存档数据对应的本地存储键名
        String key = getGameDataKey(this.pendingButton);
        // 将存档数据写入本地存储
        boolean saveStatus = FileUtils.writeFile(activity, key, gameData);

        if (saveStatus == true) {
            // 已缓存预览图标数据：直接保存，不再重复请求预览图标数据
            if (this.pendingPreviewData != null && this.pendingPreviewData.length() > 0) {
                // 将预览图标写入本地存储
                boolean previewDataSaveStatus = storePreview(this.pendingButton, this.pendingPreviewData);
                if (previewDataSaveStatus == true) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                    // 记录本地存储的数据对应的是存档数据
                    SharedPrefUtils.put(activity, key, true);
                    // 更新存档对应的卡槽图标
                    updateSlotImage(this.pendingButton, true, this.pendingPreviewData);
                    // 刷新删除标志显示状态
                    refreshSlotMarks();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                }
            } else {
                // 调取前端js获取预览图标数据
                findWebView().evaluateJavascript("javascript:androidToJS_GetPreviewPicData()" , new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String previewPicData) {
                        // The reply counts only if it is non-empty and a target slot is still set;
                        // dismissing the dialog clears the target.
                        if (previewPicData != null && previewPicData.length() > 0 && pendingButton != null) {
                            // 更新实例的预览图数据
                            if (activity == null) {
                                return;
                            }

                            // Caching the preview lets later saves while the dialog is open skip
                            // this request.
                            pendingPreviewData = previewPicData;

                            // 将预览图标数据写入本地存储
                            boolean previewDataSaveStatus = storePreview(pendingButton, pendingPreviewData);
                            if (previewDataSaveStatus == true) {
                                Toast.makeText(activity, activity.getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                                // 记录本地存储的数据对应的是存档数据
                                SharedPrefUtils.put(activity, key, true);
                                // 更新存档对应的卡槽图标
                                updateSlotImage(pendingButton, true, pendingPreviewData);
                                // 刷新删除标志显示状态
                                refreshSlotMarks();
                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                            }
                        } else if(activity != null) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            // Writing the game file failed, so nothing else is stored.
            Toast.makeText(activity, activity.getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tells views apart by id: the close button dismisses, slot buttons go through onSlotClicked
     * by mode, and mark views always go to delete.
     */
    public View.OnClickListener slotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.closeButton) {
                SaveDialog.this.dismiss();
            } else if (view.getId() == R.id.slot1) {
                onSlotClicked(slotButton1);
            } else if (view.getId() == R.id.slot2) {
                onSlotClicked(slotButton2);
            } else if (view.getId() == R.id.slot3) {
                onSlotClicked(slotButton3);
            } else if (view.getId() == R.id.slot4) {
                onSlotClicked(slotButton4);
            } else if (view.getId() == R.id.slot5) {
                onSlotClicked(slotButton5);
            } else if (view.getId() == R.id.slot6) {
                onSlotClicked(slotButton6);
            } else if (view.getId() == R.id.slot7) {
                onSlotClicked(slotButton7);
            } else if (view.getId() == R.id.slot8) {
                onSlotClicked(slotButton8);
            } else if (view.getId() == R.id.slot1_mark) {
                delete(slotButton1);
            } else if (view.getId() == R.id.slot2_mark) {
                delete(slotButton2);
            } else if (view.getId() == R.id.slot3_mark) {
                delete(slotButton3);
            } else if (view.getId() == R.id.slot4_mark) {
                delete(slotButton4);
            } else if (view.getId() == R.id.slot5_mark) {
                delete(slotButton5);
            } else if (view.getId() == R.id.slot6_mark) {
                delete(slotButton6);
            } else if (view.getId() == R.id.slot7_mark) {
                delete(slotButton7);
            } else if (view.getId() == R.id.slot8_mark) {
                delete(slotButton8);
            }
        }
    };
}
