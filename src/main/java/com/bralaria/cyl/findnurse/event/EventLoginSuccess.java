/*
 * Carries one int flag fixed at construction and read back through getRefreshUserInfo.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 登录成功或资料修改后发出，refreshUserInfo 为 1 时刷新用户信息。
 */
public class EventLoginSuccess {
    private int refreshUserInfo;

    /**
     * Any int is stored unchecked.
     */
    public EventLoginSuccess(int refreshUserInfo) {
        this.refreshUserInfo = refreshUserInfo;
    }

    public int getRefreshUserInfo() {
        return refreshUserInfo;
    }
}
