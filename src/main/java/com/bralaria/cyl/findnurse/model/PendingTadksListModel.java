/*
 * Holds one page of task records with paging counters; each Recordsbean is one task with creator
 * and updater ids, text times, content, type, state and source id. In the sample, total 11 and
 * size 10 give pages 2 (11/10 rounded up), and current 1 holds the first 10 records, so the
 * eleventh is on page 2. Unlike the long timestamps in the other page models shown, times here are
 * Strings.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class PendingTadksListModel {

    /**
     * records : [{"id":"9920416b-1714-46cc-bdab-62246c997ebb","createId":"12f7492c-9682-441f-b9fe-06c2f9a35782","createTime":"2021-05-19 09:49:54","updateId":null,"updateTime":"2021-05-25 14:49:37","taskContent":"护士已到达地圈内","taskType":1,"taskState":3,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","sourceId":"9e3b8dc0-7dca-4e34-adc4-2926f6dd2a0d","remark":null,"status":1},{"id":"f58c275e-5969-49cc-a90d-26f0d7464122","createId":"12f7492c-9682-441f-b9fe-06c2f9a35782","createTime":"2021-04-07 16:37:38","updateId":null,"updateTime":"2021-04-20 11:30:30","taskContent":"请检查订单是否填写了病历问卷","taskType":1,"taskState":3,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","sourceId":"c5eb524f-cf6e-4f7e-af98-ceb8a9452d43","remark":null,"status":1},{"id":"07d6ec5a-4d1c-42e6-ad8d-fe13e7f715b6","createId":"12f7492c-9682-441f-b9fe-06c2f9a35782","createTime":"2021-05-25 15:42:29","updateId":null,"updateTime":"2021-06-05 12:07:42","taskContent":"我要成为武状元","taskType":1,"taskState":3,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","sourceId":"9e2878ee-0eb9-4d2e-9d83-780b270408e6","remark":null,"status":1},{"id":"76a63524-2862-4fb0-9b27-6fbfac038a71","createId":"12f7492c-9682-441f-b9fe-06c2f9a35782","createTime":"2021-05-20 16:13:14","updateId":null,"updateTime":"2021-06-05 12:09:54","taskContent":"请检查订单是否有护理问卷待完成","taskType":1,"taskState":3,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","sourceId":"45254840-88e5-402f-8a68-be8a829a4453","remark":null,"status":1},{"id":"de5f2114-cc84-4ba3-894c-6ca5eb8af0ac","createId":"12f7492c-9682-441f-b9fe-06c2f9a35782","createTime":"2021-04-30 17:27:34","updateId":null,"updateTime":"2021-06-09 13:18:54","taskContent":"审核通过3篇论文之前，不会得到感谢","taskType":1,"taskState":3,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","sourceId":"0828d078-ab06-42b5-8886-85ee3f9c890c","remark":null,"status":1},{"id":"8d252afd-9415-4c54-bb29-494aec9f3e35","createId":"12f7492c-9682-441f-b9fe-06c2f9a35782","createTime":"2021-05-19 09:48:40","updateId":null,"updateTime":"2021-06-09 13:19:30","taskContent":"护士还未到达服务地址","taskType":1,"taskState":3,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","sourceId":"9e3b8dc0-7dca-4e34-adc4-2926f6dd2a0d","remark":null,"status":1},{"id":"281867d3-6b4c-4514-8817-f8c92774c9bd","createId":"12f7492c-9682-441f-b9fe-06c2f9a35782","createTime":"2021-05-25 14:46:51","updateId":null,"updateTime":"2021-06-09 13:19:49","taskContent":"审核完毕，未起而修，苗而不秀，亦可怜哉","taskType":1,"taskState":3,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","sourceId":"9e3b8dc0-7dca-4e34-adc4-2926f6dd2a0d","remark":null,"status":1},{"id":"18236bd2-0cb8-4814-8a99-aad2436b61b9","createId":"12f7492c-9682-441f-b9fe-06c2f9a35782","createTime":"2021-08-05 11:36:32","updateId":"12f7492c-9682-441f-b9fe-06c2f9a35782","updateTime":"2021-08-05 11:38:30","taskContent":"订单任务","taskType":1,"taskState":3,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","sourceId":"f92329e2-37df-4777-85ec-a6f7ea096dc3","remark":null,"status":1},{"id":"606edb4e-06e0-4580-81b0-77c29a0a8b8f","createId":"12f7492c-9682-441f-b9fe-06c2f9a35782","createTime":"2021-01-05 11:42:55","updateId":"12f7492c-9682-441f-b9fe-06c2f9a35782","updateTime":"2021-08-06 14:57:15","taskContent":"我们的一个月，是你的一年。","taskType":1,"taskState":3,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","sourceId":"a7388961-6ded-42ee-8504-a2dd7d50ed11","remark":null,"status":1},{"id":"7e35b0f1-e275-412f-89c2-e6bdb269af66","createId":"12f7492c-9682-441f-b9fe-06c2f9a35782","createTime":"2021-04-30 17:29:05","updateId":"12f7492c-9682-441f-b9fe-06c2f9a35782","updateTime":"2021-08-06 14:57:20","taskContent":"待审核3篇论文2，我要畅谈人生。","taskType":1,"taskState":3,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","sourceId":"0828d078-ab06-42b5-8886-85ee3f9c890c","remark":null,"status":1}]
     * total : 11
     * size : 10
     * current : 1
     * orders : []
     * optimizeCountSql : true
     * searchCount : true
     * pages : 2
     */

    public int total;
    public int size;
    public int current;
    public boolean searchCount;
    public int pages;
    /**
     * Null until assigned, so check it before iterating.
     */
    public List<Recordsbean> records;
    public List<?> orders;

    /**
     * A static nested class, so it can be created without an outer instance.
     */
    public static class Recordsbean {
        /**
         * id : 9920416b-1714-46cc-bdab-62246c997ebb
         * createId : 12f7492c-9682-441f-b9fe-06c2f9a35782
         * createTime : 2021-05-19 09:49:54
         * updateId : null
         * updateTime : 2021-05-25 14:49:37
         * taskContent : 护士已到达地圈内
         * taskType : 1
         * taskState : 3
         * workId : 979c8b9a-5df4-4a2f-9e24-1716d36a6c76
         * sourceId : 9e3b8dc0-7dca-4e34-adc4-2926f6dd2a0d
         * remark : null
         * status : 1
         */

        public String id;
        public String createId;
        /**
         * Text in year-month-day hour:minute:second form in the sample, so parsing needs a
         * matching pattern such as yyyy-MM-dd HH:mm:ss, and comparing the strings orders them
         * correctly only while that fixed-width form holds.
         */
        public String createTime;
        /**
         * Object, holding either null or an id string in the sample; cast only after an instanceof
         * check.
         */
        public Object updateId;
        /**
         * Same text form as createTime; in every sample row it is no earlier than createTime, but
         * nothing here enforces that.
         */
        public String updateTime;
        public String taskContent;
        /**
         * Every sample row has taskType 1 and taskState 3, so the sample shows no other codes.
         */
        public int taskType;
        public int taskState;
        public String workId;
        /**
         * Not unique: several sample tasks share one sourceId, so it groups tasks by source, while
         * id identifies each task.
         */
        public String sourceId;
        /**
         * A String that is null in every sample row.
         */
        public String remark;
        /**
         * Separate from taskState; a plain int that is 1 in each sample row.
         */
        public int status;
    }
}
