// Stand-in for the novel SDK's (not served by any registry) selectable channel view: told when its tab is
// selected or left.
package com.bytedance.novel.proguard;

public interface av {
    void onSelectChange(boolean selected);
}
