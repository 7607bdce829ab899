/*
 * Holds the service plan of one order as read-only nested beans. It carries the order summary, an
 * image, the consumables, the status text and a list with one ServicePlanBean per visit, plus the
 * public orderQuestionIds list. No field has an initial value, so each bean or list may be null
 * and every number starts at 0. Values are read through the getters, except orderQuestionIds and
 * examreport, which are public fields.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Service plan of an order: the order, its consumables, the status and one entry per service
 * visit. orderQuestionIds is read as a field, the rest through getters.
 */
public class ServicePlanModel {

    private OrderBean order;
    private ServiceImagBean serviceImag;
    private StuffBean stuff;
    private StatusAndButtonBean statusAndButton;
    private List<ServicePlanBean> servicePlan;
    /**
     * Public and read directly. Each entry pairs an orderQuestionId with a URL, and
     * ServicePlanBean carries a field with the same name, orderQuestionId.
     */
    public List<OrderQuestionIdsbean> orderQuestionIds;

    public OrderBean getOrder() {
        return order;
    }

    public ServiceImagBean getServiceImag() {
        return serviceImag;
    }

    public StuffBean getStuff() {
        return stuff;
    }

    public StatusAndButtonBean getStatusAndButton() {
        return statusAndButton;
    }

    public List<ServicePlanBean> getServicePlan() {
        return servicePlan;
    }

    public static class OrderBean {

        private String workId;
        private String wgpId;
        private String workCategoryId;
        private String title;
        private String orderNo;
        private long createTime;
        /**
         * Both are primitive ints, so an absent count reads as 0. A ratio built from them must
         * guard against orderNum being 0.
         */
        private int orderNum;
        private int finishOrderNum;

        public String getWorkId() {
            return workId;
        }

        public String getWgpId() {
            return wgpId;
        }

        public String getWorkCategoryId() {
            return workCategoryId;
        }

        public String getTitle() {
            return title;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public int getFinishOrderNum() {
            return finishOrderNum;
        }
    }

    public static class ServiceImagBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * The consumables package bought with the order; stuffNum 0 when none.
     */
    public static class StuffBean {

        private String name;
        private int stuffNum;
        private String details;

        public String getName() {
            return name;
        }

        public int getStuffNum() {
            return stuffNum;
        }

        public String getDetails() {
            return details;
        }
    }

    public static class StatusAndButtonBean {

        /**
         * Order status as numeric text.
         */
        private String status;

        /**
         * Parse with Integer.parseInt before comparing numerically. For example, "3" becomes 3,
         * and null or non-numeric text throws.
         */
        public String getStatus() {
            return status;
        }
    }

    public static class OrderQuestionIdsbean {

        public String orderQuestionId;
        public String orderQuestionUrl;
    }

    /**
     * One service visit. schedule: 0 waiting, 1 in service, 3 finished, 4 cancelled.
     * serviceAddress may hold a second part after "~⊙~". appointmentTime is a number in epoch
     * milliseconds, or null while not set; isAppointmentTime 1 means it still has to be set.
     */
    public static class ServicePlanBean {

        private String id;
        private String nurseId;
        private String nurseName;
        private String url;
        /**
         * A primitive int that defaults to 0, which is the waiting code above, so an unassigned
         * schedule cannot be told apart from a waiting visit.
         */
        private int schedule;
        /**
         * Split on "~⊙~" and take element 0 to get only the first part; text without the separator
         * comes back whole.
         */
        private String serviceAddress;
        /**
         * Primitive longs, so a visit that has not started or ended reads as 0 rather than null.
         */
        private long startServiceTime;
        private long endServiceTime;
        private int isAppointmentTime;
        /**
         * Declared Object so that null can be told apart from a time. Test it with instanceof
         * Number and read the milliseconds through longValue(), rather than casting to one boxed
         * type.
         */
        private Object appointmentTime;
        private int isEvaluation;
        private int level;
        private String orderQuestionId;
        private int questionType;
        private String agreementName;
        private String agreementPDFPath;

        public String getId() {
            return id;
        }

        public String getNurseId() {
            return nurseId;
        }

        public String getNurseName() {
            return nurseName;
        }

        public String getUrl() {
            return url;
        }

        public int getSchedule() {
            return schedule;
        }

        public String getServiceAddress() {
            return serviceAddress;
        }

        public long getStartServiceTime() {
            return startServiceTime;
        }

        public long getEndServiceTime() {
            return endServiceTime;
        }

        public int getIsAppointmentTime() {
            return isAppointmentTime;
        }

        public Object getAppointmentTime() {
            return appointmentTime;
        }

        public int getIsEvaluation() {
            return isEvaluation;
        }

        public int getLevel() {
            return level;
        }

        public String getOrderQuestionId() {
            return orderQuestionId;
        }

        public int getQuestionType() {
            return questionType;
        }

        public String getAgreementName() {
            return agreementName;
        }

        public String getAgreementPDFPath() {
            return agreementPDFPath;
        }

        /**
         * Lab report of the visit, null when there is none.
         */
        public Examreportbean examreport;

        /**
         * reportStatus is text, so compare it with "0" to "3" as strings. A compare written as
         * "3".equals(reportStatus) also handles null without throwing.
         */
        public static class Examreportbean {

            /**
             * "0" awaiting sampling, "1" sampled, "2" testing, "3" done.
             */
            public String reportStatus;
        }
    }
}
