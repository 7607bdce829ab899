package com.bralaria.cyl.findnurse.model;

public class OrderPayModel {

    /**
     * signType : RSA
     * prepayid : <PREPAY_ID>
     * appId : <WX_APP_ID>
     * packageStr : Sign=WXPay
     * aliContent :
     * sign : <SIGN>
     * aliSignForm : <ALI_SIGN_FORM>
     * packageStr : Sign=WXPay
     * appId : <WX_APP_ID>
     * timeStamp : 1588067582
     * wxUrlCode :
     * nonceStr : 686e45604efe49d48c728b96e279b14c
     * total : 0.01
     */


    public String appId;           //公众账号ID
    public String sign;           //签名
    public String signType;          //签名类型
    public String aliContent;
    /**
     * Ten digits in the sample, so seconds, unlike the millisecond timestamps elsewhere.
     */
    public String timeStamp;       //时间戳
    public String wxUrlCode;
    public String nonceStr;         //随机字符串
    public String prepayid;       //预支付交易会话
    public String packageStr;          //订单详情扩展字符串
    public String aliSign;
    public String aliSignForm;
    /**
     * A String such as "0.01", so parse it before any arithmetic.
     */
    public String total;
}
