package com.bralaria.cyl.findnurse.event;

/**
 * 订单问卷已提交，支付页重新查询是否还需填写流程表单。
 */
public class EventOrderQuestion {
}
