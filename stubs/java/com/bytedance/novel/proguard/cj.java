// Stand-in for the novel SDK's logger (not served by any registry): a error, b warning, c info.
package com.bytedance.novel.proguard;

import android.util.Log;

public class cj {
    public static final cj a = new cj();

    public void a(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void b(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}
