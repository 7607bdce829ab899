/*
 * The only payload is one public int, which is 0 until set.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 远程指导的通话时长，0 表示没有通话。
 */
public class EventTalkTime {
    public int talktime;
}
