// Stand-in for the GroMore mediation SDK's GMAdSlotInterstitialFull (not served by any registry): what a full-screen interstitial load asks for.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitialFull {
    public int width;
    public int height;
    public float volume;
    public boolean muted;
    public String userId;
    public int orientation;
    public boolean bidNotify;
    public int downloadType;

    public static class Builder {
        private final GMAdSlotInterstitialFull slot = new GMAdSlotInterstitialFull();

        /**
         * Both option setters are ignored here; the real builder keeps them.
         */
        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) { return this; }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) { return this; }

        public Builder setImageAdSize(int width, int height) { slot.width = width; slot.height = height; return this; }

        public Builder setVolume(float volume) { slot.volume = volume; return this; }

        public Builder setMuted(boolean muted) { slot.muted = muted; return this; }

        public Builder setUserID(String userId) { slot.userId = userId; return this; }

        public Builder setOrientation(int orientation) { slot.orientation = orientation; return this; }

        public Builder setBidNotify(boolean notify) { slot.bidNotify = notify; return this; }

        public Builder setDownloadType(int type) { slot.downloadType = type; return this; }

        public GMAdSlotInterstitialFull build() { return slot; }
    }
}
