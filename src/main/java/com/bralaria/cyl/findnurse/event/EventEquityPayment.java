package com.bralaria.cyl.findnurse.event;

/**
 * 权益购买的微信支付结果：1 成功，0 或 -1 未成功。
 */
public class EventEquityPayment {
    public int code;
}
