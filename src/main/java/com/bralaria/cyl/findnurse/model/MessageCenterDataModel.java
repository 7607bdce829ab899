package com.bralaria.cyl.findnurse.model;

import java.util.Date;
import java.util.List;

/**
 * Message centre summary: unread counts per group and the latest push messages.
 */
public class MessageCenterDataModel {

    private int orderPushSum;
    private int noticeSum;
    private int notifySum;
    private List<PushLogBean> pushLog;

    public int getOrderPushSum() {
        return orderPushSum;
    }

    public int getNoticeSum() {
        return noticeSum;
    }

    public int getNotifySum() {
        return notifySum;
    }

    /**
     * May be null when there are no messages.
     */
    public List<PushLogBean> getPushLog() {
        return pushLog;
    }

    /**
     * One push message. code 4 and 5 are order messages; code 3 is an announcement (messageType 1)
     * or a notice (messageType 3).
     */
    public static class PushLogBean {

        private String id;
        private String orderId;
        private String title;
        private int code;
        private int messageType;
        /**
         * 1 while unread.
         */
        private int state;
        private Date createTime;

        public String getId() {
            return id;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTitle() {
            return title;
        }

        public int getCode() {
            return code;
        }

        public int getMessageType() {
            return messageType;
        }

        public int getState() {
            return state;
        }

        public Date getCreateTime() {
            return createTime;
        }
    }
}
