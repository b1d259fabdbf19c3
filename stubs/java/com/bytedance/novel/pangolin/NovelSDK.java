// Stand-in for the novel SDK's entry NovelSDK (not served by any registry): b() gives the novel channel page,
// which in this app is app.ui.NovelFragment (a Kotlin class, so it is looked up by name).
package com.bytedance.novel.pangolin;

import androidx.fragment.app.Fragment;

public class NovelSDK {
    public static final NovelSDK a = new NovelSDK();

    static final String CHANNEL_PAGE = "app.ui.NovelFragment";

    /** A new novel channel page. */
    public Fragment b() {
        try {
            return (Fragment) Class.forName(CHANNEL_PAGE).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no novel channel page " + CHANNEL_PAGE, e);
        }
    }
}
