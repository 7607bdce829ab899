/*
 * Holds one order's questionnaire view: order and service names, signature links and times, a list
 * of agreements, and a two-level answer tree. Each OrderQuestionAnswersModelX is one topic with a
 * state and a list of OrderQuestionAnswersModel rows. The second sample topic has two option rows,
 * and the third has one row with free text in content instead of optionContent. Reading an answer
 * means walking orderQuestionAnswers, then each topic's own orderQuestionAnswers list.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class OrderQuestionInfobyidModel {

    /**
     * orderNo : NO2110211256136697
     * serviceName : 护理服务包-全日陪护
     * serviceTime : null
     * agreementInfos : [{"agreementName":"送药服务协议","agreementId":"f6562577-f478-4acc-81bf-6550acabf971","serviceTime":1635326460000,"orderNo":"NO2110211256136697","serviceName":"送药服务","orderOtherId":"7bc6c6c4-0c57-4816-86fc-280e1197270e","type":null,"patientNexus":null,"content":"这是送药服务器协议","signTime":1634869072641,"orderSignId":"5769e336-4f28-476a-88f1-700cc71c8bd1","userSignUrl":"sds.png","nurseSignUrl":"sd2.png"}]
     * nurseSignUrl : null
     * userSignUrl : null
     * orderQuestionAnswers : [{"state":1,"topicName":"题目1","orderQuestionTopicId":"cbc7aaf7-87f4-499f-8eec-1495c8b9fac8","orderQuestionAnswers":[{"orderQuestionName":"护理问卷","orderQuestionTopicId":"d64acf2b-ef27-4574-b7c5-dc4e4c83bd9b","topicName":"题目1","optionContent":"选项1","state":1,"content":null,"remarks":"备注11","url":null}]},{"state":0,"topicName":"题目2","orderQuestionTopicId":"64f3d7e6-67d6-4726-9090-687b6460759b","orderQuestionAnswers":[{"orderQuestionName":"护理问卷","orderQuestionTopicId":"e06a70c8-52f6-4126-9e6e-0b60602d8c14","topicName":"题目2","optionContent":"选项1","state":0,"content":null,"remarks":"备注111","url":null},{"orderQuestionName":"护理问卷","orderQuestionTopicId":"e06a70c8-52f6-4126-9e6e-0b60602d8c14","topicName":"题目2","optionContent":"选项2","state":0,"content":null,"remarks":"备注222","url":null}]},{"state":1,"topicName":"题目3","orderQuestionTopicId":"bfcb6ce6-4ead-48f3-8adb-2aee4350ef34","orderQuestionAnswers":[{"orderQuestionName":"护理问卷","orderQuestionTopicId":"54eca198-2921-40e0-86b6-4e318a1c95c2","topicName":"题目3","optionContent":null,"state":1,"content":"这是题目3的答案","remarks":"这是题目3的备注","url":null}]}]
     * signTime : null
     * guestRelation : 1
     */

    public String           orderNo;
    public String           serviceName;
    /**
     * Object rather than long, so it can hold the sample's null, which a long would turn into 0;
     * AgreementInfosModel keeps its own serviceTime as a long.
     */
    public Object           serviceTime;
    public String           nurseSignUrl;
    public String           userSignUrl;
    /**
     * Object for the same reason: the sample value is null, which a primitive cannot hold.
     */
    public Object           signTime;
    public int              guestRelation;
    public List<AgreementInfosModel> agreementInfos;
    public List<OrderQuestionAnswersModelX> orderQuestionAnswers;
    public String orderQuestionName;//问题名称

    public static class AgreementInfosModel {
        /**
         * agreementName : 送药服务协议
         * agreementId : f6562577-f478-4acc-81bf-6550acabf971
         * serviceTime : 1635326460000
         * orderNo : NO2110211256136697
         * serviceName : 送药服务
         * orderOtherId : 7bc6c6c4-0c57-4816-86fc-280e1197270e
         * type : null
         * patientNexus : null
         * content : 这是送药服务器协议
         * signTime : 1634869072641
         * orderSignId : 5769e336-4f28-476a-88f1-700cc71c8bd1
         * userSignUrl : sds.png
         * nurseSignUrl : sd2.png
         */

        public String           agreementName;
        public String           agreementId;
        /**
         * serviceTime and signTime here are primitive longs, so an absent value reads 0 rather
         * than null.
         */
        public long             serviceTime;
        public String           orderNo;
        public String           serviceName;
        public String           orderOtherId;
        /**
         * type and patientNexus are Object because the sample gives them only as null, so no type
         * is fixed.
         */
        public Object           type;
        public Object           patientNexus;
        public String           content;
        public long             signTime;
        public String           orderSignId;
        public String           userSignUrl;
        public String           nurseSignUrl;

    }

    public static class OrderQuestionAnswersModelX {
        /**
         * state : 1
         * topicName : 题目1
         * orderQuestionTopicId : cbc7aaf7-87f4-499f-8eec-1495c8b9fac8
         * orderQuestionAnswers : [{"orderQuestionName":"护理问卷","orderQuestionTopicId":"d64acf2b-ef27-4574-b7c5-dc4e4c83bd9b","topicName":"题目1","optionContent":"选项1","state":1,"content":null,"remarks":"备注11","url":null}]
         */

        public int state;
        public String topicName;
        /**
         * In the sample, a topic's orderQuestionTopicId differs from the one on its rows, so
         * topics and rows cannot be matched by that id.
         */
        public String orderQuestionTopicId;
        /**
         * Same field name as the outer list but a different element type; the nesting, not the
         * name, tells the two apart.
         */
        public List<OrderQuestionAnswersModel> orderQuestionAnswers;

        public static class OrderQuestionAnswersModel {
            /**
             * orderQuestionName : 护理问卷
             * orderQuestionTopicId : d64acf2b-ef27-4574-b7c5-dc4e4c83bd9b
             * topicName : 题目1
             * optionContent : 选项1
             * state : 1
             * content : null
             * remarks : 备注11
             * url : null
             */

            public String orderQuestionName;
            public String orderQuestionTopicId;
            public String topicName;
            /**
             * In the sample, a choice row fills optionContent and leaves content null, and a text
             * row does the reverse.
             */
            public String optionContent;
            public int state;
            public String content;
            public String remarks;
            public String url;
        }
    }
}
