/*
 * Holds a single public int Code, assigned by the sender before posting.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 待办任务完成后发出，首页待办列表刷新。
 */
public class EventTasks {
    public int Code;
}
