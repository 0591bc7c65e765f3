package tour.bean;

/**
 * 微信申请
 *
 */
public class WxApplyBean {
    /**
     * Every field starts as an empty string rather than null.
     */
    public String appid = "";// 应用Id
    public String partnerid = ""; // 商户号
    public String prepayid = "";// 预支付订单
    public String noncestr = ""; // 随机字符串
    public String timestamp = ""; // 时间戳
    public String sign = "";// 签名
    public String packages = "";
}
