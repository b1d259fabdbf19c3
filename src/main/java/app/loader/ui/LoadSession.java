package app.loader.ui;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class LoadSession {
	public static LoadSession instance;

	public static LoadSession getInstance() {
		if (instance == null) {
			instance = new LoadSession();
		}
		return instance;
	}

	public Activity activity = null;
	public RelativeLayout layout = null;
	public ScheduledThreadPoolExecutor executor = null;

	public void release() {
		shutdownExecutor();
		if (layout != null) {
			layout = null;
		}
		if (activity != null) {
			activity = null;
		}
		instance = null;
	}

	public final void shutdownExecutor() {
		if(executor != null) {
			executor.shutdown();
			executor = null;
		}
	}
}
