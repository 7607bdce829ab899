package com.bralaria.cyl.findnurse.model;

/**
 * In the sample, packagesTotalPrice 3000.0 equals packagesPrice 500.0 times packagesNum 6.
 * serviceNum 36 equals schedule 6 times packagesNum 6.
 */
public class OrderSnapshotModel {


    /**
     * packagesName : 护理服务包
     * packagesNum : 6
     * packagesPrice : 500.0
     * packagesTotalPrice : 3000.0
     * packagesImageUrl :
     * stuffId : weqrftfverfgtgh56736tgy334556k
     * stuffName : 护士增援
     * stuffPrice : 3000.0
     * stuffNum : 5
     * stuffTotalPrice : null
     * details : []
     * orderNo : 1fbcb3bf-416b-11ec-b94c-6ec6e78ae053
     * schedule : 6
     * serviceNum : 36
     */

    public String packagesName;
    public int packagesNum;
    public double packagesPrice;
    public double packagesTotalPrice;
    public String packagesImageUrl;
    public String stuffId;
    public String stuffName;
    public double stuffPrice;
    public int stuffNum;
    public Object stuffTotalPrice;
    public Object details;
    public String orderNo;
    public int schedule;
    public int serviceNum;
}
