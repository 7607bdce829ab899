/*
 * Describes one page of records: total, size, current and pages counters, count flags, and a list
 * of RecordsModel entries, all as public fields.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class HealthRecordListModel {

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
     * Wildcard element type, so items can only be read as Object.
     */
    public List<?> orders;
    public List<RecordsModel> records;

    /**
     * One person record. state and cardType are ints with no range enforced here.
     */
    public static class RecordsModel {

        public String id;
        public int state;
        public int age;
        public String name;
        public String idCard;
        public String sex;
        public String phone;
        public int cardType;

    }
}
