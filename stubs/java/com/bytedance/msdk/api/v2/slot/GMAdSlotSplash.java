// Stand-in for the GroMore mediation SDK's GMAdSlotSplash (not served by any registry): what a splash load asks for.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {
    public int width;
    public int height;
    public int timeOut;
    public int splashButtonType;
    public boolean bidNotify;
    public int downloadType;

    public static class Builder {
        private final GMAdSlotSplash slot = new GMAdSlotSplash();

        public Builder setImageAdSize(int width, int height) { slot.width = width; slot.height = height; return this; }

        public Builder setTimeOut(int timeOut) { slot.timeOut = timeOut; return this; }

        public Builder setSplashButtonType(int type) { slot.splashButtonType = type; return this; }

        public Builder setBidNotify(boolean notify) { slot.bidNotify = notify; return this; }

        public Builder setDownloadType(int type) { slot.downloadType = type; return this; }

        public GMAdSlotSplash build() { return slot; }
    }
}
