// Stand-in for the novel SDK's (not served by any registry) error view with a retry action.
package com.bytedance.novel.proguard;

public interface hw {
    void setRetryCallBack(a_2 callBack);

    interface a_2 {
        void onRetry();
    }
}
