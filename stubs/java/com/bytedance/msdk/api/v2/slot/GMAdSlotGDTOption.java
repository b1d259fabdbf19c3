// Stand-in for the GroMore mediation SDK's GMAdSlotGDTOption (not served by any registry): the GDT network's options of a slot.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {
    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
