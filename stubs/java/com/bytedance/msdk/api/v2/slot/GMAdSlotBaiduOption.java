// Stand-in for the GroMore mediation SDK's GMAdSlotBaiduOption (not served by any registry): the Baidu network's options of a slot.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBaiduOption {
    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
