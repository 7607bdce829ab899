/*
 * The single lowercase public int code is set directly by the sender.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * PLUS 会员兑换完成后发出（code = 1）。
 */
public class EventPlus {
    public int code;
}
