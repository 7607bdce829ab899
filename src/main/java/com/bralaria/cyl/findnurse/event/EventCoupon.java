package com.bralaria.cyl.findnurse.event;

/**
 * 优惠券选择结果：type 1 选中 voucherId，type 2 不使用优惠券（voucherId 为空）。
 */
public class EventCoupon {
    public int type;
    public String voucherId;
}
