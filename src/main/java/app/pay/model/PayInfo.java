package app.pay.model;

/**
 * Plain data holder. price and showPrice (in cents) stay 0 until they are set.
 */
public class PayInfo {
    public int price;
    public int showPrice;
    public String goodsId;
    public String name;
}
