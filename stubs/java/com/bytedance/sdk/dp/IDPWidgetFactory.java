// Stand-in for the ByteDance DP short-video SDK's widget factory (not served by any registry).
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);
}
