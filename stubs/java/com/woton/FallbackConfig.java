// Stand-in for the woton external-activity SDK (not served by any registry): the SDK's record of the last show type.
package com.woton;

import app.popup.PopupLauncher;

public class FallbackConfig {
    public static PopupLauncher.AdType showType = PopupLauncher.AdType.POPUP_NONE;
}
