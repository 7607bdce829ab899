/*
 * Holds one page of package orders with paging counters; each Recordsbean is one order row.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class PackageOrderListPageModel {

    /**
     * records : [{"status":1,"remark":"","auditStatus":"3","orderNo":"OP202111291417102508","amount":0,"paymentStatus":4,"productName":"续费4","packageOrderNo":null,"productNo":"1582227375957446656","effectiveTime":90,"activationStartTime":1632471304000,"activationEndTime":1644331204000,"productRefundTime":null,"productPurchaseTime":1637937431000,"id":"1578629300347219968","workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76"}]
     * total : 1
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
         * Primitive longs: the sample's null productRefundTime cannot be held, so an absent time
         * reads 0.
         */
        public long productRefundTime;
        public long productPurchaseTime;
        public long activationStartTime;
        public long activationEndTime;
        public String id;
        public String workId;
        public int status;
        public int paymentStatus;
        public String productNo;
        public String orderNo;
        public String productName;
        /**
         * A double; the sample's amount of 0 is stored as 0.0.
         */
        public double amount;
        public int effectiveTime;
        public String remark;
        /**
         * A String because the sample quotes it as "3", so compare with equals;
         * PackageOrderInfoModel holds auditStatus as an int.
         */
        public String auditStatus;
    }


}
