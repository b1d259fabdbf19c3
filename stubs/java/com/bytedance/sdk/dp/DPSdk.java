// Stand-in for the ByteDance DP short-video SDK's DPSdk (not served by any registry): init reads the
// config asset it is given and reports through the config's init listener (success when the asset
// reads, failure when it is missing); factory() makes the draw (video feed) widget.
package com.bytedance.sdk.dp;

import android.content.Context;

import java.io.InputStream;

public class DPSdk {
    private static boolean initSuccess = false;
    private static final IDPWidgetFactory FACTORY = new IDPWidgetFactory() {
        @Override
        public IDPWidget createDraw(DPWidgetDrawParams params) {
            return new DPDrawWidget(params);
        }
    };

    public static void init(Context context, String configName, DPSdkConfig config) {
        boolean success;
        try {
            InputStream in = context.getAssets().open(configName);
            in.close();
            success = true;
        } catch (Exception e) {
            success = false;
        }
        initSuccess = success;
        if (config != null && config.initListener != null) {
            config.initListener.onInitComplete(success);
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }
}
