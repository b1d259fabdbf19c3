// Stand-in for the ByteDance DP short-video SDK's DPSdkConfig (not served by any registry): holds the
// init listener DPSdk.init reports to; the other builder settings are accepted and kept.
package com.bytedance.sdk.dp;

public class DPSdkConfig {
    boolean debug;
    boolean needInitAppLog;
    InitListener initListener;

    public interface InitListener {
        void onInitComplete(boolean success);
    }

    public static class Builder {
        private final DPSdkConfig config = new DPSdkConfig();

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder needInitAppLog(boolean needInitAppLog) {
            config.needInitAppLog = needInitAppLog;
            return this;
        }

        public Builder initListener(InitListener listener) {
            config.initListener = listener;
            return this;
        }

        public DPSdkConfig build() {
            return config;
        }
    }
}
