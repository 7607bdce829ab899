/*
 * Describes one page of classroom records: paging counters, count flags, an orders list and a list
 * of Recordsbean entries.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class HospitalClassroomModel {

    public int total;
    public int size;
    public int current;
    public boolean optimizeCountSql;
    public boolean hitCount;
    public Object countId;
    public Object maxLimit;
    public boolean searchCount;
    public int pages;
    /**
     * Wildcard element type, so its items can only be read as Object.
     */
    public List<?> orders;
    public List<Recordsbean> records;

    /**
     * One classroom entry. Its int fields topType, isManager, type, purchaseState and charge carry
     * no range limits here, and price is a double.
     */
    public static class Recordsbean {

        public int topType;
        public String workExpertStudioManagerId;
        public String cover;
        public double price;
        public int isManager;
        public String detailUrl;
        public String videoTime;
        public String workExpertStudioId;
        public String workExpertStudioName;
        public int type;
        public long createTime;
        public int purchaseState;
        public String workClassroomId;
        public String classroomTitle;
        public int charge;
    }
}
