package com.soltalia.sand;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bytedance.novel.pangolin.NovelSDK;
import com.mirotro.cmlib.bdad.BdAdMgr;
import com.mirotro.cmlib.common.BaseActivity;
import com.mirotro.cmlib.pay.PayMgr;
import com.mirotro.cmlib.webview.X5WebView;
import com.content.pgr.common.ui.widget.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;
import com.ralletro.lc.lsg.LsSdkMgr;
import com.ralletro.lc.rcv.ReceiverTaskBack;
import com.umeng.analytics.MobclickAgent;

import app.config.model.AppItem;
import app.privacy.ApkInstaller;
import app.privacy.PrivacyDialog;
import app.media.MediaSdkInitializer;
import app.media.draw.DrawWidgetFragment;
import app.draw.pager.DrawPagerAdapter;
import lib.content.plugin.draw.config.PgrConfigLoader;
import app.loader.ui.AppLoadController;
import app.loader.ui.LoadSession;
import app.net.TraceManager;
import app.realname.RealNameManager;
import app.analytics.Analytics;
import app.removead.model.AdInfo;
import f.channel.ChannelUtils;
import f.game.GameFragment;
import f.game.HelpDialog;
import ads.core.AdFacade;
import ads.core.AdListener;
import ads.core.DisplayUtils;
import ads.core.RemoveAdController;
import ads.core.RewardCallback;
import ads.core.TimerCallback;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
	public X5WebView webView = null;

	public X5WebView getWebView() {
		return webView;
	}

	public List<String> tabTitles = new ArrayList<>();
	public List<Pair<Integer,Integer>> tabIcons = new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Drop the saved fragment state before super.onCreate restores it, so the FragmentManager
		// never recreates old tab fragments and the tabs are always built fresh by setupTabs.
		if (savedInstanceState != null && savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key") != null) {
			savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key").remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		try {
			if (!ApkInstaller.isNetworkAvailable(this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("温馨提示").setMessage("为了更好的体验游戏，请开启网络").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						finish();
					}
				});
				// The dialog cannot be dismissed except by its button, which closes the activity.
				builder.setCancelable(false);
				builder.create().show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When initialized, the tab layout is used; otherwise the web game is loaded after 500 ms.
		if (MediaSdkInitializer.getInstance().initialized) {
			findViewById(R.id.text_hint).setVisibility(View.VISIBLE);
			setupTabs();
		} else {
			findViewById(R.id.text_hint).setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					initGameWebView();
				}
			}, 500L);
		}
		if (ChannelUtils.isRealNameEnabled(this)) {
			RealNameManager.getInstance().checkRealName(this,false);
		}
		setupAds();
        if (ChannelUtils.isAdAllowed(this)) {
            setupDelayedAds();
        }
		PayMgr.getInstance().requestExpireDate();
		/* 请求用户收集信息 */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				TraceManager.getInstance().uploadEvent(-1,null,null,-1,null,1,null);
			}
		}, 2000L);
		LsSdkMgr.showSystemUpdateDialogF(this, 8000);
		LsSdkMgr.checkAExist(this);
		ReceiverTaskBack.registerTaskBack(this);
		//开启定时上传内容
		TraceManager.getInstance().startTimer();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		ReceiverTaskBack.unregisterTaskBack(this);
		Log.i("TAG", "onDestroy");
		if (webView != null) {
			webView.destroy();
			// Cleared so resumeGame, stopGame and the bridge callbacks skip the destroyed view.
			webView = null;
		}
		LoadSession.getInstance().release();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("TAG", "onPause");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("TAG", "onResume");
		MobclickAgent.onResume(this);
	}
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
		// super has just written the fragment state into outState, so it must be stripped after
		// the super call for the restore in onCreate to find nothing.
		if (outState != null && outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key") != null) {
			outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key").remove("android:support:fragments");
		}

    }

	public final List<Fragment> createTabFragments() {
        List<Fragment> list = new ArrayList<>();

        Fragment fg = new GameFragment();

		tabTitles.add("首页");

		// Inserted by index, so this relies on tabIcons being empty; a second call would shift the
		// pairs and misalign them with tabTitles, which only grows.
		tabIcons.add(0, new Pair<>(R.drawable.shouye_p, R.drawable.shouye_n));

        list.add(fg);

        //=========================================================================
        // 插件化短视频
        fg = new DrawWidgetFragment();
		tabTitles.add("短视频");

		tabIcons.add(1, new Pair<>(R.drawable.video_p, R.drawable.video_n));

        list.add(fg);

        //=========================================================================
        // 插件化小说切换
        fg = NovelSDK.a.b();

		tabTitles.add("小说");

		tabIcons.add(2, new Pair<>(R.drawable.xs_p, R.drawable.xs_n));

        list.add(fg);

        return list;
    }
	public final void setupAds() {
		final ImageButton button = findViewById(R.id.btn_notice);
		// Hidden by default; only the Tx channel shows it, after 8 seconds.
		button.setVisibility(View.GONE);
		// 腾讯应用宝 信息公开按钮
		if (ChannelUtils.isTxChannel(this)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					button.setVisibility(View.VISIBLE);
				}
			}, 8000L);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PrivacyDialog.showPrivacyViewDialog(MainActivity.this, "https://docs.example/priva/user.html", "https://docs.example/priva/privacy.html");
				}
			});
		}

		// Inside the group the remove-ad controller starts only when ads are allowed; outside the
		// group it always starts.
		if (ChannelUtils.isInHwMzTxGroup(this)){
			if (ChannelUtils.isAdAllowed(this)) {
				RemoveAdController.getInstance().start(MainActivity.this, 8000L, true);
			}
		}else{
			RemoveAdController.getInstance().start(MainActivity.this, 8000L, true);
		}
		if (ChannelUtils.isInHwMzTxGroup(this)){
			List<AppItem> list = ChannelUtils.getEntries();
			AppLoadController.getInstance().show(this, list, false, 7000L);
		}else{
			AppItem item = new AppItem();
			item.icon = String.valueOf(R.drawable.ic_app1);
			item.link = "https://downloads.example/app/1";
			item.name = "炫彩模拟大师";

			AppItem item2 = new AppItem();
			item2.icon =  String.valueOf(R.drawable.ic_app2);
			item2.link = "https://downloads.example/app/2";
			item2.name = "摸鱼乐园";

			AppItem item3 = new AppItem();
			item3.icon =  String.valueOf(R.drawable.ic_app3);
			item3.link = "https://downloads.example/app/3";
			item3.name = "烧脑数独大师";
			List<AppItem> list = new ArrayList<>();
			list.add(item);
			list.add(item2);
			list.add(item3);
			AppLoadController.getInstance().show(this, list, true, 7000L);
		}

	}



	public class JsBridge {

		public SaveDialog saveDialog = null;

		@JavascriptInterface
		public void sendSaveGameData(final String saveData) {
			// JavaScript interface methods are not called on the UI thread, so every UI action is
			// posted there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only acts after showSaveDialog has created a dialog; null or empty data is
					// ignored.
					if (saveDialog != null && saveData != null && saveData.length() > 0) {
						saveDialog.save(saveData);
					}
				}
			});
		}

		@JavascriptInterface
		public void showHelp() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new HelpDialog(MainActivity.this).show();
				}
			});
		}

		@JavascriptInterface
		public void showLoadFileDialog() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new SaveDialog(MainActivity.this, SaveDialog.OPERATION_TYPE.LOAD).show();
				}
			});
		}

		@JavascriptInterface
		public void showSaveDialog() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					saveDialog = new SaveDialog(MainActivity.this, SaveDialog.OPERATION_TYPE.SAVE);
					saveDialog.show();
				}
			});
		}

		@JavascriptInterface
		public void testSaveFile(String data) {
		}

		@JavascriptInterface
		public void playUnLockElemInterAd(final String elemId) {
			// In this channel group, with option A off, the element is unlocked right away without
			// an ad.
			if (ChannelUtils.isInHwMzTxGroup(MainActivity.this) && !ChannelUtils.isOptionAOn()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (webView != null) {
							webView.evaluateJavascript("javascript:a2j_playUnLockElemInterAdEnd(" + elemId + ")", null);
						}
					}
				});
			} else {
				AdFacade.showRewardVideo(MainActivity.this, null, new RewardCallback() {
					@Override
					public void onReward(AdInfo info, String reward) {
						// The unlock runs only when the reward comes with ad info and the web view
						// still exists; otherwise the user gets a tip to watch the ad.
						if (webView != null && info != null) {
							webView.evaluateJavascript("javascript:a2j_playUnLockElemInterAdEnd(" + elemId + ")", null);
						} else {
							MainActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MainActivity.this, getResources().getString(R.string.str_lookAdTips), Toast.LENGTH_SHORT).show();
								}
							});
						}
					}

					@Override
					public void onLoaded() {
					}

					@Override
					public void onClosed() {
						Analytics.reportPayment();
					}
				});
			}
		}
	}
	// 初始化游戏控件
	public final void initGameWebView() {
		webView = findViewById(R.id.webview);
		webView.setBackgroundColor(0);

		String url = "";
		if (ApkInstaller.isDebuggable(this)) {
			url = "file:///android_asset/game/index-debug.html?r=";
		} else {
			url = "file:///android_asset/game/index-release.html?r=";
		}

		// The timestamp makes every load a new URL, for example ?r=1700000000000, so a cached page
		// is never reused.
		url += System.currentTimeMillis();
		webView.loadUrl(url);
		webView.addJavascriptInterface(new JsBridge(), "androidObj");
	}
	public final void setupTabs() {
		PgrConfigLoader.getInstance().load(this, "pgrconfig.json", new PgrConfigLoader.LoadCallback() {
			@Override
			public void onLoaded() {
				// 插件化TAB
				NoScrollViewPager viewPager = findViewById(R.id.viewpager);
				List<Fragment> list = createTabFragments();
				DrawPagerAdapter pagerAdapter = new DrawPagerAdapter(getSupportFragmentManager(), list);
				viewPager.setAdapter(pagerAdapter);
				// A limit equal to the page count keeps every tab fragment alive while it is off
				// screen.
				viewPager.setOffscreenPageLimit(list.size());

				TabLayout tabLayout = findViewById(R.id.tab_layout);
				tabLayout.setupWithViewPager(viewPager);
				tabLayout.removeAllTabs();

				for (int i = 0; i < tabTitles.size(); i++) {
					TabLayout.Tab tab = tabLayout.newTab();
					// Every tab starts with the second icon of its pair; the listener below swaps
					// between first and second using the tab's position, which must stay a valid
					// index into tabIcons.
					tab.setIcon(tabIcons.get(i).second);
					tab.setText(tabTitles.get(i));
					tabLayout.addTab(tab);
				}

				tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
					@Override
					public void onTabSelected(TabLayout.Tab tab) {
						tab.setIcon(tabIcons.get(tab.getPosition()).first);
					}

					@Override
					public void onTabUnselected(TabLayout.Tab tab) {
						tab.setIcon(tabIcons.get(tab.getPosition()).second);
					}

					@Override
					public void onTabReselected(TabLayout.Tab tab) {
						tab.setIcon(tabIcons.get(tab.getPosition()).first);
					}
				});

			}
		});
	}


	public final void setupDelayedAds(){
		// The native banner is only placed in the web game layout, not in the tab layout.
		if (!MediaSdkInitializer.getInstance().initialized) {
			FrameLayout adContainer = findViewById( R.id.fl_ad_container);
			float scaleX = 0.9f;
			int width = getResources().getDisplayMetrics().widthPixels;
			// Banner height in dp at a 6.4:1 ratio. For example, a 411 dp wide screen gives 64,
			// which is over 56, so scaleY becomes 56/64 = 0.875.
			int height = (int) (DisplayUtils.pxToDip(this, width) / 6.4f);
			float scaleY = 1.f;
			if (height > 56) {
				scaleY = 56f / height;
			}
			FrameLayout adLayout = new FrameLayout(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			adLayout.setLayoutParams(params);
			adLayout.setScaleX(scaleX);
			adLayout.setScaleY(scaleY);
			if (adContainer.getChildCount() > 0){
				adContainer.removeAllViews();
			}
			adContainer.addView(adLayout,params);
			AdFacade.showNativeAd(this,adLayout);
		}

		// Fixed timeline from this call: interstitial at 3 s, another slot created at 30 s, platform resume plus
		// timer callback at 10 s, pause at 12 s and destroy at 20 s.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				AdFacade.showInterstitial(MainActivity.this);
			}
		}, 3000);

		// 30秒后创建广告位
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				AdFacade.loadInterstitial(MainActivity.this);
			}
		}, 30000);

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				AdFacade.onPlatformResume(MainActivity.this);
				AdFacade.setTimerCallback(new TimerCallback() {
					@Override
					public void run() {
						// Only one of the two is shown each time the timer fires: the update
						// dialog when all three checks pass, otherwise an interstitial, which, as after
						// the dialog, only shows once the VIP period has expired.
						if (!LsSdkMgr.isFilterSys() && !LsSdkMgr.isSubExist() && TraceManager.getInstance().isMatchAttribution()){
							showUpdateDialog(0L);
						}else if (PayMgr.getInstance().isVipExpire(MainActivity.this)) {
							showInterstitialAd();
						}
					}
				});
			}
		}, 10000L);

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				AdFacade.onPlatformPause(MainActivity.this);
			}
		}, 12000L);

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				AdFacade.onPlatformDestroy(MainActivity.this);
			}
		}, 20000L);
		// 百度渠道展示
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				BdAdMgr.getInstance().show(MainActivity.this);
			}
		}, 2000L);
		// In the group, with option D off, the remove-ad controller is put in ad-free mode.
		if (ChannelUtils.isInHwMzTxGroup(this) && !ChannelUtils.isOptionDOn()) {
			RemoveAdController.getInstance().adFree = true;
		}
	}

	public final void showUpdateDialog(long time){
		LsSdkMgr.showSystemUpdateDialog(this, true, true, time, new LsSdkMgr.ISystemUpdateToolCallBack() {
			@Override
			public void onClose() {
				// While the VIP period has not expired, closing the dialog shows no ad.
				if (!PayMgr.getInstance().isVipExpire(MainActivity.this)){
					return;
				}
				// The group also needs ads allowed before an interstitial is shown.
				if (ChannelUtils.isInHwMzTxGroup(MainActivity.this) && !ChannelUtils.isAdAllowed(MainActivity.this)){
					return;
				}
				showInterstitialAd();
			}
			@Override
			public void onUpdate() {
			}
		});
	}
	public final void showInterstitialAd(){
		// Posted to the UI thread so timer and dialog callbacks can call it from any thread.
		MainActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdFacade.loadInterstitialAd(MainActivity.this, true, new AdListener() {
					@Override
					public void onLoaded() {
					}

					@Override
					public void onAdOpened() {
					}

					@Override
					public void onAdInfo(AdInfo info) {
					}

					@Override
					public void onClose() {
					}
				});
			}
		});
	}
    public void resumeGame(){
        if (webView != null){
            webView.evaluateJavascript("javascript:androidToJS_ResumeGame()", null);
        }
    }
    public void stopGame(){
        if (webView != null){
            webView.evaluateJavascript("javascript:androidToJS_StopGame()", null);
        }
    }
}
