/*
 * Holds one page of the user's service orders. hasNextPage tells whether another page can be
 * requested, and list holds this page's orders as read-only beans. Nothing in these classes sets a
 * field, so each keeps its default value until it is assigned from outside.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * My service orders, one page at a time.
 */
public class MyOrderModel {

    /**
     * Read through isHasNextPage, the boolean getter form. It is false by default, so a page whose
     * flag is never assigned looks like the last page.
     */
    private boolean hasNextPage;
    private List<ListBean> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One service order. address may hold a second part after "~⊙~". medicalTasksId and
     * stuffTasksId are set while a medical or consumables proof is still to be uploaded;
     * firstEstimate is "1" when a first-visit assessment is due.
     */
    public static class ListBean {

        private String orderId;
        private String orderNo;
        private String workId;
        private String workName;
        private String workCategoryId;
        private String wgpId;
        private String workExpertStudioId;
        private String goodsName;
        private String goodsImage;
        private String userName;
        /**
         * To show only the first part, split on "~⊙~" and take element 0. For example, "Road
         * 1~⊙~Room 2" gives "Road 1", and text without the separator comes back whole as element
         * 0.
         */
        private String address;
        private String cityName;
        private long createTime;
        private double price;
        private double payPrice;
        private int schedule;
        private String medicalTasksId;
        private String stuffTasksId;
        /**
         * This is text, not a boolean, so compare it with "1" rather than testing truth. A string
         * compare such as "1".equals(firstEstimate) also handles null without throwing.
         */
        private String firstEstimate;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getWorkId() {
            return workId;
        }

        public String getWorkName() {
            return workName;
        }

        public String getWorkCategoryId() {
            return workCategoryId;
        }

        public String getWgpId() {
            return wgpId;
        }

        public String getWorkExpertStudioId() {
            return workExpertStudioId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public String getUserName() {
            return userName;
        }

        public String getAddress() {
            return address;
        }

        public String getCityName() {
            return cityName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public double getPrice() {
            return price;
        }

        public double getPayPrice() {
            return payPrice;
        }

        public int getSchedule() {
            return schedule;
        }

        public String getMedicalTasksId() {
            return medicalTasksId;
        }

        public String getStuffTasksId() {
            return stuffTasksId;
        }

        public String getFirstEstimate() {
            return firstEstimate;
        }
    }
}
