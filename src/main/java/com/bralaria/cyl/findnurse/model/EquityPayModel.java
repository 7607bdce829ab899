/*
 * Holds payment parameters: order id, nonce, timestamp, app id, sign type, sign, prepay id, a
 * package string and a total, plus several untyped fields.
 */
package com.bralaria.cyl.findnurse.model;

public class EquityPayModel {

    public String orderId;
    /**
     * Fields typed as Object here take a value of any type.
     */
    public Object aliContent;
    public Object aliSign;
    public String nonceStr;
    public String timeStamp;
    public String appId;
    public String signType;
    public String sign;
    public Object orderNo;
    public Object aliSignForm;
    public String prepayid;
    public String packageStr;
    public Object url;
    public Object wxUrlCode;
    public String total;
}
