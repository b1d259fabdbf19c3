// Stand-in for the GroMore mediation SDK's AdLoadInfo (not served by any registry): one network's answer to a load.
package com.bytedance.msdk.api;

public class AdLoadInfo {
    private final String slotId;
    private final String result;

    public AdLoadInfo(String slotId, String result) {
        this.slotId = slotId;
        this.result = result;
    }

    @Override
    public String toString() {
        return "{slot:" + slotId + ",result:" + result + "}";
    }
}
