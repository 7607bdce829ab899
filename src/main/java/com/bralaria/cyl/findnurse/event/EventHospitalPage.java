/*
 * Immutable pair of a tab index and an optional institution id, both set once in the constructor.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 切换机构页的标签页；workId 不为空时同时切换到该机构。
 */
public class EventHospitalPage {
    private int currentPage;
    private String workId;

    public EventHospitalPage(int currentPage, String workId) {
        this.currentPage = currentPage;
        // workId is stored as given, so it may be null or empty.
        this.workId = workId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getWorkId() {
        return workId;
    }
}
