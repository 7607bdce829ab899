/*
 * Holds one page of reserve entries with paging counters; each Recordsbean names an item, a
 * serviceNum count, a reserveStatus code, and the package order it belongs to.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class PackageOrderReserveInfoModel {

    /**
     * records : [{"id":"4e207bdf-68dd-4e99-9523-568e06d4102b","name":"服务内容2号","serviceNum":0,"reserveStatus":1,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","packageOrderId":"1d5f9310-5853-4343-8ebd-21f2b65abea5"},{"id":"697b28fc-7137-4dec-8e12-5946a60a5ebe","name":"服务内容1号","serviceNum":0,"reserveStatus":1,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","packageOrderId":"1d5f9310-5853-4343-8ebd-21f2b65abea5"},{"id":"8e331d8b-4a7d-4702-a910-0abe5ac7095c","name":"服务内容3号","serviceNum":0,"reserveStatus":1,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","packageOrderId":"1d5f9310-5853-4343-8ebd-21f2b65abea5"}]
     * total : 3
     * size : 10
     * current : 1
     * orders : []
     * optimizeCountSql : true
     * searchCount : true
     * pages : 1
     */

    public int total;
    public int size;
    public int current;
    public boolean searchCount;
    public int pages;
    public List<Recordsbean> records;
    public List<?> orders;

    public static class Recordsbean {
        /**
         * id is what tells entries apart; it differs in each sample entry.
         */
        public String id;
        public String name;
        public int serviceNum;
        /**
         * A plain int; every sample entry holds 1.
         */
        public int reserveStatus;
        public String workId;
        /**
         * All three sample entries share one packageOrderId, so it groups entries rather than
         * identifying one.
         */
        public String packageOrderId;
    }
}
