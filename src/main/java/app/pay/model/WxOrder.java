package app.pay.model;

/**
 * 微信支付订单
 */

public class WxOrder {
    /**
     * 商户号
     */
    public String partnerId;
    /**
     * 预支付交易会话ID
     */
    public String prepayId;
    /**
     * 随机字符串
     */
    public String nonceStr;
    /**
     * 时间戳
     */
    public long timeStamp;
    /**
     * 签名
     */
    public String sign;
    /**
     * 扩展字段
     */
    public String packageValue;
}
