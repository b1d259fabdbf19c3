// Stand-in for ByteDance XBridge's XBridgePlatformType (not served by any registry): where a bridge call comes from.
package com.bytedance.ies.xbridge;

public enum XBridgePlatformType {
    WEB
}
