package com.bralaria.cyl.findnurse.model;

public class PackageProductInfoModel {
    /**
     * salesPrice : 0.01
     * productNo : 1582227375957446656
     * name : 会员测试
     * effectiveTime : 90天
     * id : 1582227375957446656
     * workId : 979c8b9a-5df4-4a2f-9e24-1716d36a6c76
     * productImg :
     * productDetails : 就是好多权益第1的内容的内容是是的
     * originalPrice : 500
     */

    public double salesPrice;
    public String productNo;
    public String name;
    /**
     * Text with a unit suffix, such as the sample's "90天", not a number. Strip the unit before
     * parsing.
     */
    public String effectiveTime;
    public String id;
    public String workId;
    public String productImg;
    public String productDetails;
    public double originalPrice;
}
