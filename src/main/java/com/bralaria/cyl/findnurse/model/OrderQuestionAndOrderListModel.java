package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Paging wrapper. In the sample, one record fits on one page of 10.
 */
public class OrderQuestionAndOrderListModel {

    /**
     * records : [{"orderQuestionId":"45254840-88e5-402f-8a68-be8a829a4453","orderNo":"NO2110211256136697","orderQuestionName":"护理问卷","appointmentTime":1634871360000,"serviceName":"护理服务包-全日陪护","sort":1}]
     * total : 1
     * size : 10
     * current : 1
     * orders : []
     * optimizeCountSql : true
     * hitCount : false
     * searchCount : true
     * countId : null
     * maxLimit : null
     * pages : 1
     */

    public int total;
    public int size;
    public int current;
    public boolean hitCount;
    public boolean searchCount;
    public int pages;
    /**
     * Null in the sample. Typed Object, so whatever type arrives is kept.
     */
    public Object countId;
    public Object maxLimit;
    public boolean optimizeCountSql;
    public List<RecordsModel> records;
    public List<?> orders;

    public static class RecordsModel {
        /**
         * orderQuestionId : 45254840-88e5-402f-8a68-be8a829a4453
         * orderNo : NO2110211256136697
         * orderQuestionName : 护理问卷
         * appointmentTime : 1634871360000
         * serviceName : 护理服务包-全日陪护
         * sort : 1
         */

        public String orderQuestionId;
        public String orderNo;
        public String orderQuestionName;
        public String serviceName;
        public int sort;
        /**
         * Millisecond timestamp. As a primitive it holds 0 when no value is set.
         */
        public long appointmentTime;
    }
}
