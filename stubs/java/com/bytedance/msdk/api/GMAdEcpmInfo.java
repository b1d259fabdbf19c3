// Stand-in for the GroMore mediation SDK's GMAdEcpmInfo (not served by any registry): the network and price of an ad.
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    private final int platformId;
    private final String ritId;
    private final String preEcpm;

    public GMAdEcpmInfo(int platformId, String ritId, String preEcpm) {
        this.platformId = platformId;
        this.ritId = ritId;
        this.preEcpm = preEcpm;
    }

    public int getAdNetworkPlatformId() {
        return platformId;
    }

    public String getAdNetworkRitId() {
        return ritId;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    public int getReqBiddingType() {
        return 0;
    }

    public String getLevelTag() {
        return "";
    }

    public String getErrorMsg() {
        return "";
    }
}
