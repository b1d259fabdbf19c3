// Stand-in for the novel SDK's (not served by any registry) channel page listener: the web view tells the page
// to show or hide its loading view, or that the page failed to load.
package com.bytedance.novel.proguard;

public interface ap {
    void showLoading(boolean needAnim);

    void hideLoading(boolean needAnim);

    void onError(int errorCode, String msg);
}
