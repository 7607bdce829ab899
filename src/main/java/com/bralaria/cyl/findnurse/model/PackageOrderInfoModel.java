package com.bralaria.cyl.findnurse.model;

public class PackageOrderInfoModel {

    /**
     * remark : 就是测试的写的注册
     * auditStatus : 2
     * orderNo : OP202111291644115308
     * amount : 0.0
     * paymentStatus : 1
     * productName : 会员测试
     * productNo : 1582227375957446656
     * effectiveTime : 90
     * status : 1
     * productDetails : 就是好多权益第1的内容的内容是是的
     * activationStartTime : 1632465849000
     * activationEndTime : 1644310249000
     * productRefundTime : null
     * productPurchaseTime : 1632465849000
     */

    public String remark;
    public int auditStatus;
    public String orderNo;
    public double amount;
    public int paymentStatus;
    public String productName;
    public String productNo;
    /**
     * A day count held as an int here (90), whereas PackageProductInfoModel holds effectiveTime as
     * text with a unit suffix.
     */
    public int effectiveTime;
    public int status;
    public String productDetails;
    public long activationStartTime;
    public long activationEndTime;
    /**
     * The sample sends null. As a primitive it holds 0 when no value is set.
     */
    public long productRefundTime;
    public long productPurchaseTime;
}
