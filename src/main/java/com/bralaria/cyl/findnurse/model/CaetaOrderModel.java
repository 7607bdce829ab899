/*
 * Holds an order's code, ids, number, goods, pay price as a double, and createTime as a long.
 */
package com.bralaria.cyl.findnurse.model;

public class CaetaOrderModel {

    public String code;
    public String orderId;
    public String pid;
    public String orderNo;
    public String goodsId;
    public String goodsName;
    public double payPrice;
    public long createTime;



}
