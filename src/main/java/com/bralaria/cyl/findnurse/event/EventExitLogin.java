/*
 * Carries one int flag, fixed in the constructor and read back through getEvent.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 退出登录：event 为 1 时设置、修改密码等页面关闭。
 */
public class EventExitLogin {
    private int event;

    public EventExitLogin(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
