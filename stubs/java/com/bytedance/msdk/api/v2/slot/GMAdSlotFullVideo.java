// Stand-in for the GroMore mediation SDK's GMAdSlotFullVideo (not served by any registry): what a full-screen video load asks for.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotFullVideo {
    public boolean muted;
    public String userId;
    public int orientation;
    public boolean bidNotify;
    public int downloadType;

    public static class Builder {
        private final GMAdSlotFullVideo slot = new GMAdSlotFullVideo();

        public Builder setMuted(boolean muted) { slot.muted = muted; return this; }

        /**
         * Ignored with the next setter; the real builder keeps both.
         */
        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) { return this; }

        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) { return this; }

        public Builder setUserID(String userId) { slot.userId = userId; return this; }

        public Builder setOrientation(int orientation) { slot.orientation = orientation; return this; }

        public Builder setBidNotify(boolean notify) { slot.bidNotify = notify; return this; }

        public Builder setDownloadType(int type) { slot.downloadType = type; return this; }

        public GMAdSlotFullVideo build() { return slot; }
    }
}
