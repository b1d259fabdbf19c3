// Stand-in for the GroMore mediation SDK's GMAdSlotRewardVideo (not served by any registry): what a reward video load asks for.
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

public class GMAdSlotRewardVideo {
    public boolean muted;
    public Map<String, String> customData;
    public String rewardName;
    public int rewardAmount;
    public String userId;
    public boolean useSurfaceView;
    public int orientation;
    public float volume;
    public boolean bidNotify;
    public int downloadType;

    public static class Builder {
        private final GMAdSlotRewardVideo slot = new GMAdSlotRewardVideo();

        /**
         * Both option setters are ignored here; the real builder keeps them for the slot.
         */
        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) { return this; }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) { return this; }

        public Builder setMuted(boolean muted) { slot.muted = muted; return this; }

        public Builder setCustomData(Map<String, String> data) { slot.customData = data; return this; }

        public Builder setRewardName(String name) { slot.rewardName = name; return this; }

        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }

        public Builder setUserID(String userId) { slot.userId = userId; return this; }

        public Builder setUseSurfaceView(boolean use) { slot.useSurfaceView = use; return this; }

        public Builder setOrientation(int orientation) { slot.orientation = orientation; return this; }

        public Builder setVolume(float volume) { slot.volume = volume; return this; }

        public Builder setBidNotify(boolean notify) { slot.bidNotify = notify; return this; }

        public Builder setDownloadType(int type) { slot.downloadType = type; return this; }

        public GMAdSlotRewardVideo build() { return slot; }
    }
}
