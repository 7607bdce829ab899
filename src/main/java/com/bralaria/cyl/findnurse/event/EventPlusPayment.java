package com.bralaria.cyl.findnurse.event;

/**
 * PLUS 会员的微信支付结果：1 成功，0 或 -1 未成功。
 */
public class EventPlusPayment {
    public int code;
}
