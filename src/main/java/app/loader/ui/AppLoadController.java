package app.loader.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirotro.cmlib.R;

import app.animation.TransitionHelper;
import app.config.ConfigManager;
import app.config.ConfigParser;
import app.config.model.AppConfig;
import app.config.model.AppItem;
import app.model.ItemData;
import app.net.TraceManager;
import app.privacy.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AppLoadController {
	public static final String TAG = AppLoadController.class.getName();
	public Context context = null;
	public RelativeLayout loadLayout = null;
	public LoadAppDialog dialog;
	public List<ItemData> items;
	public TextView maskView;
	public boolean checkFirst;
	public int offsetX = 20;
	public int offsetY = 200;

	public static AppLoadController instance;

	public static AppLoadController getInstance()
	{
		if(instance == null)
		{
			instance = new AppLoadController();
		}

		return instance;
	}

	public void fetchConfig()
	{
	    if(context == null) {
		    return;
	    }
		ConfigManager.getInstance().fetchConfig(context);
		ConfigManager.getInstance().setCallback(new ConfigManager.ConfigCallback() {
			@Override
			public void onFailure(int code, Exception e) {
				LogUtils.error(TAG, "111111 onFailure: " + e.getMessage());
                ConfigManager.getInstance().setCallback(null);
			}

			@Override
			public void onSuccess(String content) {
                ConfigManager.getInstance().setCallback(null);
                LogUtils.error(TAG, "111111 onSuccess");
				if(!TextUtils.isEmpty(content)) {
					LogUtils.error(TAG, "onSuccess: " + content);
					AppConfig appConfig = ConfigParser.parseConfig(content);
					if (appConfig != null) {
						if (appConfig.apps != null && appConfig.apps.size() > 0) {
							items = toDialogItems(appConfig.apps);
							LogUtils.debug(TAG, "本地最新数据：" + items.toString());
							if (dialog != null) {
								dialog.populateItems(items);
							}
						}
					}
				}
			}
		});
	}

	public void show(final Activity activity, List<AppItem> appItems, boolean isFirst,long delayTime) {
		items = toDialogItems(appItems);
		if (items.size() <= 0 ) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		if(inflater == null) {
			return;
		}
		this.context = activity;
		this.checkFirst = isFirst;

		if(checkFirst) {
			boolean isMatch = TraceManager.getInstance().isMatchAttribution();
			LogUtils.debug(TAG, "isMatch：" + isMatch);
			if (!isMatch) {
				return;
			}
			fetchConfig();
		}

		// 移除已存在的视图，防止重复添加
		removeViews();

		loadLayout = (RelativeLayout)inflater.inflate(R.layout.load_apk_cmp, null);
		FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		loadLayout.setX(offsetX);
		loadLayout.setY(offsetY);
		activity.addContentView(loadLayout, layParams);
        loadLayout.setVisibility(View.GONE);

		// 按钮点击事件触发面板显示
		ImageButton imgButton = loadLayout.findViewById(R.id.mImgBtnLoad);
		imgButton.setBackgroundResource(R.drawable.ssss);
		imgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateVisibility(true, true);
			}
		});

		// 初始隐藏加载进度条
		ProgressBar progressBar = loadLayout.findViewById(R.id.mProgressBarLoad);
		progressBar.setVisibility(View.GONE);

		// 初始化蒙层
		maskView = new TextView(activity);
		maskView.setBackgroundColor(activity.getResources().getColor(R.color.half_transparent2));
		maskView.setClickable(true);
		animateMask(false, false);

		FrameLayout.LayoutParams layParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		activity.addContentView(maskView, layParams2);

		// 初始化加载frame
		dialog = new LoadAppDialog(activity, items);
		dialog.hide();
		dialog.setCloseListener(new LoadAppDialog.CloseListener() {
			@Override
			public void onClose() {
				playDismissAnimation();
			}
		});

		// 应用耗时后展示
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				updateVisibility(true, true);
			}
		},delayTime);
	}

	public final List<ItemData> toDialogItems(List<AppItem> appItems) {
		List<ItemData> dialogItems = new ArrayList<>();
		if (appItems != null && appItems.size() > 0) {
			for (int i = 0; i < appItems.size(); i++) {
				AppItem item = appItems.get(i);
				if (item != null) {
					if (!TextUtils.isEmpty(item.icon)) {
						ItemData dialogItem = new ItemData();
						dialogItem.icon = item.icon;
						dialogItem.name = item.name;
						dialogItem.link = item.link;
						dialogItem.remoteIcon = dialogItem.icon.contains("http");
						dialogItems.add(dialogItem);
					}
				}
			}
		}
		return dialogItems;
	}

	public final void removeViews() {
		if (loadLayout != null) {
			// 移除视图
            ViewGroup parent = (ViewGroup) loadLayout.getParent();
            if (parent != null) {
                parent.removeView(loadLayout);
                loadLayout = null;
            }
		}
		if (dialog != null && dialog.getRootLayout() != null) {
			ViewGroup parent = (ViewGroup) dialog.getRootLayout().getParent();
			if (parent != null) {
				parent.removeView(dialog.getRootLayout());
				dialog = null;
			}
		}
		if (maskView != null) {
			// 移除视图
			ViewGroup parent = (ViewGroup) maskView.getParent();
			if (parent != null) {
				parent.removeView(maskView);
				maskView = null;
			}
		}
	}

	public final void playDismissAnimation() {
		if (dialog == null || dialog.getRootLayout() == null || loadLayout == null) {
			return;
		}
		RelativeLayout dialogView = dialog.getRootLayout();
        Animation animation = TransitionHelper.createTransitionAnimation(true, TransitionHelper.getViewRect(dialogView), TransitionHelper.getViewRect(loadLayout));
        animation.setDuration(400);
        dialogView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.debug("ddd","onAnimationEnd");
                if (loadLayout != null) {
                    loadLayout.setVisibility(View.VISIBLE);
                }
                updateVisibility(false, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
	}

	/**
	 * 更新面板和蒙版的视图显示状态
	 * 
	 * @param dialogVisible 面板是否可见
	 * @param animated 是否需要设置蒙版动画
	 */
	public final void updateVisibility(boolean dialogVisible, boolean animated) {
		if (dialogVisible) {
			if (dialog != null) {
				dialog.show();
			}
		} else {
			if (dialog != null) {
				dialog.hide();
			}
		}

		animateMask(dialogVisible, animated);
	}

	/**
	 * 设置蒙版显示
	 * 
	 * @param visible 显示状态
	 * @param animated 是否使用动画
	 */
	public final void animateMask(boolean visible, boolean animated) {
		if (maskView != null) {
			float from = 0.0f;
			float to = 1.0f;
			if (visible) {
				maskView.setVisibility(View.VISIBLE);
			} else {
				maskView.setVisibility(View.GONE);
				from = 1.0f;
				to = 0.0f;
			}

			if (animated) {
				// 设置动画
				AlphaAnimation am = new AlphaAnimation(from, to);
				am.setDuration(400);
				maskView.startAnimation(am);
			}
		}
	}
}
