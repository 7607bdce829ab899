/*
 * Holds a single public int Code that the sender sets before posting.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 通知机构相关页面关闭（Code = 1）。
 */
public class EventFinishHospital {
    public int Code;
}
