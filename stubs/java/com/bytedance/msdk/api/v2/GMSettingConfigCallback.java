// Stand-in for the GroMore mediation SDK's GMSettingConfigCallback (not served by any registry): told once the
// mediation config has loaded.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
