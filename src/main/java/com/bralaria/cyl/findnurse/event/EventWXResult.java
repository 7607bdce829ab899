/*
 * One public mutable int, Code, with no constructor or accessors.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 微信支付完成后发出，下单相关页面关闭（Code = 1）。
 */
public class EventWXResult {
    public int Code;
}
