/*
 * The only payload is the public int Code, left at 0 unless assigned.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 优惠券兑换成功后发出（Code = 1）。
 */
public class EventExchanage {
    public int Code;
}
