// Stand-in for the novel SDK's (not served by any registry) channel monitor: a() marks the start of a channel
// page.
package com.bytedance.novel.proguard;

import android.os.SystemClock;

public class bb {
    public static final bb a = new bb();

    private long channelStart;

    public void a() {
        channelStart = SystemClock.elapsedRealtime();
    }
}
