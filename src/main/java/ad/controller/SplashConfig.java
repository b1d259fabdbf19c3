/*
 * Holds the placement, app and slot ids that SplashManager puts into the splash intent.
 */
package ad.controller;

public class SplashConfig {

    public String placementId = null;
    public String appId = null;
    public String splashSlotId = null;
}
