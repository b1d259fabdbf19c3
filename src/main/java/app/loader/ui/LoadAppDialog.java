package app.loader.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotro.cmlib.R;

import app.model.ItemData;
import app.download.ApkDownloader;
import app.privacy.ApkInstaller;
import app.privacy.HttpClient;
import app.privacy.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LoadAppDialog {
    public String tag = LoadAppDialog.class.getName();
    public Context context;
    public RelativeLayout rootLayout;
    public int selectedId;

    public CloseListener closeListener;

    public boolean loading;

    public View.OnClickListener itemClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mImgClose) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            } else if (v.getId() == R.id.item1 || v.getId() == R.id.item2 || v.getId() == R.id.item3 || v.getId() == R.id.item4 || v.getId() == R.id.item5 || v.getId() == R.id.item6) {
                if (selectedId == v.getId()) {
                    return;
                }
                selectedId = v.getId();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectedId = -1;
                    }
                }, 2000);
                if(v.getTag() !=null) {
                    ItemData data = (ItemData) v.getTag();
                    LogUtils.debug(tag,data.toString());
                    if (!TextUtils.isEmpty(data.link)) {
                        downloadApk(data.link);
                    }else{
                        LogUtils.debug(tag,"下载地址为空");
                    }
                }
            }
        }
    };

    public LoadAppDialog(Activity activity, List<ItemData> items) {
        context=activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        if(inflater == null) {
            return;
        }
        rootLayout = (RelativeLayout)inflater.inflate(R.layout.loadapp_dialog, null);
        FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.addContentView(rootLayout, layParams);

        centerLayout();
        View mImgClose = rootLayout.findViewById(R.id.mImgClose);
        mImgClose.setOnClickListener(itemClickListener);

        populateItems(items);
    }

    public final void centerLayout() {
        if(rootLayout != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)rootLayout.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            rootLayout.setLayoutParams(lp);
        }
    }

    public void hide() {
        if(rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
            rootLayout.setScaleX(0.0f);
            rootLayout.setScaleY(0.0f);
        }
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public void populateItems(List<ItemData> items) {
        if(rootLayout == null) {
            return;
        }

        List<RelativeLayout> itemViews = new ArrayList<RelativeLayout>();
        RelativeLayout item1 = rootLayout.findViewById(R.id.item1);
        RelativeLayout item2 = rootLayout.findViewById(R.id.item2);
        RelativeLayout item3 = rootLayout.findViewById(R.id.item3);
        RelativeLayout item4 = rootLayout.findViewById(R.id.item4);
        RelativeLayout item5 = rootLayout.findViewById(R.id.item5);
        RelativeLayout item6 = rootLayout.findViewById(R.id.item6);

        itemViews.add(item1);
        itemViews.add(item2);
        itemViews.add(item3);
        itemViews.add(item4);
        itemViews.add(item5);
        itemViews.add(item6);

        for(int i=0; i<itemViews.size(); i++) {
            RelativeLayout item = itemViews.get(i);
            item.setVisibility(View.GONE);

            if(items != null && items.size() > 0) {
                if(i < items.size()) {
                    final ItemData data = items.get(i);
                    if(data == null) {
                        continue;
                    }
                    item.setVisibility(View.VISIBLE);
                    item.setOnClickListener(itemClickListener);
                    //保存Item值
                    item.setTag(data);

                    final ImageView iconView = item.findViewById(R.id.iv_icon);
                    TextView textView = item.findViewById(R.id.tv_name);
                    String subName = "";
                    if (!TextUtils.isEmpty(data.name)) {
                        subName = data.name;
                    }
                    textView.setText(subName);

                    if (!TextUtils.isEmpty(data.icon)) {
                        if (data.remoteIcon) {
                            HttpClient.loadBitmap("GET", data.icon, null, new HttpClient.ImageCallback() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    if (bitmap != null && context != null) {
                                        if (iconView != null ) {
                                            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                            iconView.setBackground(bitmapDrawable);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int code, Exception e) {
                                    LogUtils.error(tag, "onFaileure: " + e.getMessage());
                                }
                            });
                        } else {
                            if (iconView != null) {
                                iconView.setBackgroundResource(Integer.valueOf(data.icon));
                            }
                        }
                    }
                }
            }
        }
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public interface CloseListener {
        void onClose();
    }

    public void show() {
        centerLayout();
        if(rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.setScaleX(1.0f);
            rootLayout.setScaleY(1.0f);
        }
    }

    public final void downloadApk(final String downLoadUrl) {
        if (context == null) {
            return;
        }

        if(TextUtils.isEmpty(downLoadUrl)){
            return;
        }
        final Activity activity = (Activity) context;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, activity.getResources().getString(R.string.load_apk_start), Toast.LENGTH_SHORT).show();
                LogUtils.debug(tag,"startload");
                ApkDownloader downloader = new ApkDownloader(activity);
                downloader.setListener(new ApkDownloader.DownloadListener() {


                    @Override
                    public void onProgress(Integer integer) {

                    }

                    @Override
                    public void onStart() {
                        loading = true;
                    }

                    @Override
                    public void onError(String url) {
                        loading = false;
                        if(!TextUtils.isEmpty(url)){
                            LogUtils.debug(tag, "onFail"+url);
                        }
                        if(activity!=null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.get_apk_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onDownloaded(String url) {
                        loading = false;
                        LogUtils.debug(tag, "onComplete");
                        if(!TextUtils.isEmpty(url)){
                            LogUtils.debug(tag, "filePath："+url);
                        }

                        ApkInstaller.install(activity, url);
                    }
                });
                downloader.execute(downLoadUrl);
            }
        });
    }
}
