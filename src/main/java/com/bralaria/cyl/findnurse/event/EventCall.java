/*
 * One public int, Code, is the whole payload and defaults to 0.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 视频邀请页刷新数据并关闭时发出（Code = 1）。
 */
public class EventCall {
    public int Code;
}
