/*
 * Carries a mutable Code flag and an agreement title string, both public.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 订单协议（知情同意书、服务委托书等）已填写，Code = 1，title 为协议标题。
 */
public class EventOrderFillagree {
    public int Code;
    public String title;
}
