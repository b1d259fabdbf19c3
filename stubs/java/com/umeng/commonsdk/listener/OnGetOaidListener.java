// Stand-in for the Umeng common SDK's OAID listener (not served by any registry).
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
