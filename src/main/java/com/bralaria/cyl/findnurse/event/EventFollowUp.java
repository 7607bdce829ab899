/*
 * Stores one unread count, unchecked, in the constructor and exposes it read-only.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 随访未读数，大于 0 时“我的”页显示未读标记。
 */
public class EventFollowUp {
    private int unReadNum;

    public EventFollowUp(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getUnReadNum() {
        return unReadNum;
    }
}
