/*
 * Result of creating an order: identifiers, order number, creation time and paid price.
 */
package com.bralaria.cyl.findnurse.model;

public class YZcreateOrderModel {

    public String pid;
    public String orderId;
    public long createTime;
    public String orderNo;
    public double payPrice;
    public String code;
}
