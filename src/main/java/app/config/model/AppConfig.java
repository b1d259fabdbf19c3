/*
 * Holds the config values and app list that ConfigParser fills in.
 */
package app.config.model;

import java.util.List;

public class AppConfig {
    public int open; //表示应用开启状态
    public int abPage = 0;

    public int extra = 0;

    public int showAutoAd;

    public List<AppItem> apps;
}
