// Stand-in for the ByteDance DP short-video SDK's widget interface (not served by any registry).
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
