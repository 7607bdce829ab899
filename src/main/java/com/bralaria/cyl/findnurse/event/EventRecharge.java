package com.bralaria.cyl.findnurse.event;

/**
 * 余额充值的微信支付结果：1 成功，0 或 -1 未成功。
 */
public class EventRecharge {
    public int code;
}
