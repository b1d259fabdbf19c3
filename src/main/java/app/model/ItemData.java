package app.model;

/**
 * 列表项数据
 */
public class ItemData {
    /**
     * These are public mutable fields with no checks. remoteIcon is false until it is set.
     */
    public String name; // 名字
    public String icon; // 图标: 网络地址或图片资源id
    public String link; // 下载地址
    public boolean remoteIcon; // 图标是否为网络地址
}
