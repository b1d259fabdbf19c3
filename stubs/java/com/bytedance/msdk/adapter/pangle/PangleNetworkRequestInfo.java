// Stand-in for the GroMore mediation SDK's PangleNetworkRequestInfo (not served by any registry): the Pangle app id
// and slot id a splash load falls back to.
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    public final String appId;
    public final String slotId;

    public PangleNetworkRequestInfo(String appId, String slotId) {
        this.appId = appId;
        this.slotId = slotId;
    }
}
