// Stand-in for the GroMore mediation SDK's GMAdSlotBanner (not served by any registry): what a banner load asks for.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBanner {
    public int bannerSize;
    public int width;
    public int height;
    public boolean allowShowCloseBtn;
    public boolean bidNotify;
    public int downloadType;

    public static class Builder {
        private final GMAdSlotBanner slot = new GMAdSlotBanner();

        public Builder setBannerSize(int size) { slot.bannerSize = size; return this; }

        public Builder setImageAdSize(int width, int height) { slot.width = width; slot.height = height; return this; }

        public Builder setAllowShowCloseBtn(boolean allow) { slot.allowShowCloseBtn = allow; return this; }

        public Builder setBidNotify(boolean notify) { slot.bidNotify = notify; return this; }

        public Builder setDownloadType(int type) { slot.downloadType = type; return this; }

        public GMAdSlotBanner build() { return slot; }
    }
}
