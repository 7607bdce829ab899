/*
 * Holds one page of studio records together with its paging counters. The records list carries the
 * items, and each item is a flat Recordsbean with name, image, department and score.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class WorkStudioPageModel {

    public int total;
    public int size;
    public int current;
    public boolean optimizeCountSql;
    public boolean searchCount;
    /**
     * countId and maxLimit are typed Object, so any value type can land there.
     */
    public Object countId;
    public Object maxLimit;
    public int pages;
    public List<Recordsbean> records;
    public List<?> orders;
    public boolean hitCount;

    public static class Recordsbean {

        public String id;
        public String departmentName;
        public String imageUrl;
        public String workId;
        public String name;
        public int score;
        public String brief;
    }
}
