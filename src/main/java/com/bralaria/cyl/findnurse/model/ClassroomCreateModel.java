/*
 * Holds a created classroom order: ids, order number, pay price as a double, and createTime as a
 * long.
 */
package com.bralaria.cyl.findnurse.model;

public class ClassroomCreateModel {

    public String orderId;
    public String workClassroomId;
    public String orderNo;
    public double payPrice;
    public String platformId;
    public long createTime;

}
