// Stand-in for the novel SDK's (not served by any registry) activity provider of a channel page.
package com.bytedance.novel.proguard;

import android.app.Activity;

public interface at {
    Activity provideActivity();
}
