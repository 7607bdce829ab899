/*
 * Gson-bound shape of the user's evaluation list: two top-level counts sit beside evaluat, which
 * holds the page count and the rows of the current page. Each ListBean row ties an order and one
 * of its services to a nurse, with the rating level, text, tags and times. All fields are private
 * and have getters only, so values come from Gson's reflective binding and never from a setter.
 * When the reply omits a field, primitive fields stay 0 and object fields stay null.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * My evaluations, one page at a time, with the counts of evaluated and not yet evaluated services.
 */
public class EvaluationModel {

    private int evaluatedSum;
    private int unevaluatedSum;
    /**
     * Null when the reply has no evaluat key; callers read the counts above without it.
     */
    private EvaluatBean evaluat;

    public int getEvaluatedSum() {
        return evaluatedSum;
    }

    public int getUnevaluatedSum() {
        return unevaluatedSum;
    }

    public EvaluatBean getEvaluat() {
        return evaluat;
    }

    public static class EvaluatBean {

        /**
         * Total page count, 0 when the key is absent.
         */
        private int pages;
        private List<ListBean> list;

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String orderId;
            private String orderNo;
            private String orderServiceId;
            private String nurseId;
            private String nurseName;
            private String nurseImage;
            private String goodsName;
            /**
             * Plain int, so a missing value reads as 0.
             */
            private int orderSum;
            /**
             * Which service of the order this is. Gson reads the number as a Double, e.g. 2.0.
             */
            private Object sort;
            private int level;
            private String content;
            /**
             * Comma separated tags.
             */
            private String tag;
            /**
             * Primitive long: an absent key or a JSON null leaves it at 0.
             */
            private long eCreateTime;
            private long startTime;
            private long endTime;

            public String getOrderId() {
                return orderId;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getOrderServiceId() {
                return orderServiceId;
            }

            public String getNurseId() {
                return nurseId;
            }

            public String getNurseName() {
                return nurseName;
            }

            public String getNurseImage() {
                return nurseImage;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public int getOrderSum() {
                return orderSum;
            }

            /**
             * The value is returned uncast, so callers must cast it themselves; e.g. a Double 2.0
             * needs intValue() to give 2.
             */
            public Object getSort() {
                return sort;
            }

            public int getLevel() {
                return level;
            }

            public String getContent() {
                return content;
            }

            public String getTag() {
                return tag;
            }

            /**
             * Bean-style getter for the eCreateTime field; the JSON key has to match the field
             * name eCreateTime.
             */
            public long getECreateTime() {
                return eCreateTime;
            }

            public long getStartTime() {
                return startTime;
            }

            public long getEndTime() {
                return endTime;
            }
        }
    }
}
