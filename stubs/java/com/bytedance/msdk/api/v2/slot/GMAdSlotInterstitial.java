// Stand-in for the GroMore mediation SDK's GMAdSlotInterstitial (not served by any registry): what an interstitial load asks for.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitial {
    public int width;
    public int height;
    public float volume;
    public boolean bidNotify;
    public int downloadType;

    public static class Builder {
        private final GMAdSlotInterstitial slot = new GMAdSlotInterstitial();

        /**
         * Both are ignored here; the real builder keeps them.
         */
        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) { return this; }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) { return this; }

        public Builder setImageAdSize(int width, int height) { slot.width = width; slot.height = height; return this; }

        public Builder setVolume(float volume) { slot.volume = volume; return this; }

        public Builder setBidNotify(boolean notify) { slot.bidNotify = notify; return this; }

        public Builder setDownloadType(int type) { slot.downloadType = type; return this; }

        public GMAdSlotInterstitial build() { return slot; }
    }
}
