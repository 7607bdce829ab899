/*
 * Carries a single public int Code that is set directly by the sender.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 通知机构页面关闭（Code = 1）。
 */
public class EventHospital {
    public int Code;
}
