/*
 * Holds one page of records plus paging counters as public fields, with the nested Recordsbean
 * describing one entry in records. In the sample, total 6 with size 5 gives pages 2 (6/5 rounded
 * up), and the first page carries 5 records, so the remaining record is on page 2.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class MyEquityModel {


    /**
     * records : [{"productName":"产品1","orderNo":"null","orderEquityId":"121eb9d3-1c0a-4123-9fcf-462266fb378d","startDate":1638979282000,"expirationDate":1638979280000,"price":1},{"productName":"产品1","orderNo":"null","orderEquityId":"4cdf5efb-5c66-4c5f-90b3-1e4818822ec6","startDate":1638979214000,"expirationDate":1638979212000,"price":1},{"productName":"产品1","orderNo":"null","orderEquityId":"76587f96-0bbb-4f7d-ba44-89ca2df315cb","startDate":1638979130000,"expirationDate":1638979127000,"price":1},{"productName":"产品1","orderNo":"null","orderEquityId":"0b242a6e-869b-4ab9-b921-1bd3696dba2e","startDate":1638979065000,"expirationDate":1638979063000,"price":1},{"productName":"产品1","orderNo":"null","orderEquityId":"30459233-b107-4945-904f-f52b8774d62a","startDate":1638979007000,"expirationDate":1638979003000,"price":1}]
     * total : 6
     * size : 5
     * current : 1
     * orders : []
     * optimizeCountSql : true
     * searchCount : true
     * countId : null
     * maxLimit : null
     * pages : 2
     */

    public int total;
    public int size;
    public int current;
    public boolean searchCount;
    public int pages;
    /**
     * Null until assigned, so an unset list and an empty page are separate states to check.
     */
    public List<Recordsbean> records;
    public List<?> orders;




    public static class Recordsbean {
        /**
         * productName : 产品1
         * orderNo : null
         * orderEquityId : 121eb9d3-1c0a-4123-9fcf-462266fb378d
         * startDate : 1638979282000
         * expirationDate : 1638979280000
         * price : 1.0
         */

        public String productName;
        public String orderNo;
        public String orderEquityId;
        /**
         * A long, not an int: the 13-digit sample values exceed the int maximum of 2147483647.
         */
        public long startDate;
        public long expirationDate;
        public double price;
        /**
         * Not in the sample keys above; reads 0 unless assigned.
         */
        public int productType;
    }
}
