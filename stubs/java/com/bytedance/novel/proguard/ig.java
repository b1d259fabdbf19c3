// Stand-in for the novel SDK's (not served by any registry) channel hub: keeps the activity of the channel page
// last created.
package com.bytedance.novel.proguard;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ig {
    private static final ig instance = new ig();

    private WeakReference<Activity> channelActivity = new WeakReference<>(null);

    public static ig getInstance() {
        return instance;
    }

    public void onNovelChannelCreate(Activity activity) {
        channelActivity = new WeakReference<>(activity);
    }
}
