/*
 * Holds one page of reservation log rows with paging counters; each Recordsbean is one reservation
 * with its numbers, owning package and order ids, item text and creation time. In the sample,
 * total 2 and size 10 give pages 1, so both rows fit on the first page.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class PackageReserveLogModel {


    /**
     * records : [{"id":"8780170b-a597-49d7-afce-4190c2558de2","status":1,"reserveNo":"RO202109231052427443","packageOrderId":"1d5f9310-5853-4343-8ebd-21f2b65abea5","name":"预约1号","serviceNum":0,"createTime":1634971362000,"orderId":"a81aec25-68aa-4736-a02f-e03842f9fb02","orderNo":"NO2110231409224105","productNo":"130234","remark":"预约1号备注","serveItems":"全景口腔片X1，口腔清洁X1，口腔检查X1，含服务费"},{"id":"d98fdfea-4c27-411e-9165-45185497be8b","status":1,"reserveNo":"RO202109231052427443","packageOrderId":"1d5f9310-5853-4343-8ebd-21f2b65abea5","name":"预约2","serviceNum":0,"createTime":1634971193000,"orderId":"a81aec25-68aa-4736-a02f-e03842f9fb02","orderNo":"NO2110231409224105","productNo":"130234","remark":"预约2备注","serveItems":"全景口腔片X1，口腔清洁X1，口腔检查X1，含服务费"}]
     * total : 2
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
         * id : 8780170b-a597-49d7-afce-4190c2558de2
         * status : 1
         * reserveNo : RO202109231052427443
         * packageOrderId : 1d5f9310-5853-4343-8ebd-21f2b65abea5
         * name : 预约1号
         * serviceNum : 0
         * createTime : 1634971362000
         * orderId : a81aec25-68aa-4736-a02f-e03842f9fb02
         * orderNo : NO2110231409224105
         * productNo : 130234
         * remark : 预约1号备注
         * serveItems : 全景口腔片X1，口腔清洁X1，口腔检查X1，含服务费
         */

        public String id;
        /**
         * Not unique: both sample rows share one reserveNo and one orderId, so use id to tell rows
         * apart.
         */
        public String reserveNo;
        public String packageOrderId;
        public String name;
        public int serviceNum;
        /**
         * A long for the 13-digit sample value; unset reads 0.
         */
        public long createTime;
        public String orderId;
        public String productNo;
        public String remark;
        public String serveItems;
        public int status;
        /**
         * Separate from status and absent from the sample; reads 0 unless assigned.
         */
        public int reserveStatus;
    }
}
