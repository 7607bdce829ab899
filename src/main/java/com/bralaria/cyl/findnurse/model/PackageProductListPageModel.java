/*
 * Wraps a response code and message around a page object, which holds paging counters and product
 * rows of price, id, name and image.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class PackageProductListPageModel {


    /**
     * resultcode : 20001
     * msg : OK
     * result : {"records":[{"salesPrice":0.01,"workId":"979c8b50-5df4-4a2f-9e24-1716d36a6c76","name":"会员测试","id":"1582227375957446656","productImg":""}],"total":1,"size":10,"current":1,"orders":[],"optimizeCountSql":true,"searchCount":true,"pages":1}
     */

    public String resultcode;
    public String msg;
    /**
     * Null until assigned, so reaching result.records takes two null checks: first result, then
     * records.
     */
    public Resultbean result;

    public static class Resultbean {
        /**
         * records : [{"salesPrice":0.01,"workId":"979c8b50-5df4-4a2f-9e24-1716d36a6c76","name":"会员测试","id":"1582227375957446656","productImg":""}]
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
             * salesPrice : 0.01
             * workId : 979c8b50-5df4-4a2f-9e24-1716d36a6c76
             * name : 会员测试
             * id : 1582227375957446656
             * productImg :
             */

            public double salesPrice;
            public String workId;
            public String name;
            public String id;
            public String productImg;
        }
    }
}
