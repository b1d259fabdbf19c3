package app.model;

/**
 * 列表项数据
 */
public class ItemData {
    /**
     * These are public mutable fields with no checks. enabled is false until it is set.
     */
    public String url; // 链接地址
    public String name; // 名字
    public String description; // 描述
    public boolean enabled; // 是否启用
}
