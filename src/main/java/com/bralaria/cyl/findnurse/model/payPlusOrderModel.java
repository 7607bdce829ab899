/*
 * Payment parameters; total, aliSign and aliContent are untyped Object, so they hold whatever
 * value type was assigned.
 */
package com.bralaria.cyl.findnurse.model;

public class payPlusOrderModel {

    public String appId;
    public String nonceStr;
    public String packageStr;
    public String prepayid;
    public String signType;
    public String sign;
    public String orderId;
    public Object total;
    public Object aliSign;
    public Object aliContent;
    public String timeStamp;
}
