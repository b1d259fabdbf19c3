/*
 * One entry of the apps array, with its icon, link and nn values.
 */
package app.config.model;

public class AppItem {
    public String icon;
    public String link;
    public String name;
}
