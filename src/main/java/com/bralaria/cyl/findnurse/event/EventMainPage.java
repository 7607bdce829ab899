/*
 * Immutable holder of one tab index, set by the constructor and never changed.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 回到主页并切换到第 currentPage 个标签页；收到它的二级页面随之关闭。
 */
public class EventMainPage {
    private int currentPage;

    public EventMainPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
