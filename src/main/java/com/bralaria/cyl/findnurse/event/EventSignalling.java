/*
 * Carries one public int, code, and has no constructor or getters.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 视频邀请的信令：1 表示对方拒绝。
 */
public class EventSignalling {
    public int code;
}
