package app.pay.model;

/**
 * Plain data holder. width and height stay 0 until they are set.
 */
public class PayInfo {
    public int width;
    public int height;
    public String title;
    public String content;
}
