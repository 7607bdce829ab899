/*
 * Wraps one account id string, fixed at construction and readable only through getEaseId.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 要打开会话的环信账号
 */
public class EventEaseInfo {
    private String easeId;

    public EventEaseInfo(String easeId) {
        this.easeId = easeId;
    }

    public String getEaseId() {
        return easeId;
    }
}
