/*
 * The only content is the public int Code, which defaults to 0.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 通知工作室页面关闭（Code = 1）。
 */
public class EventFinishStudio {
    public int Code;
}
