/*
 * Holds one page of the user's remote guidance orders, wrapped one level deeper than MyOrderModel.
 * The page object carries hasNextPage and the list, so callers go through getPage() first. Each
 * order bean is read-only and keeps its default values until assigned from outside.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * My remote guidance orders, one page at a time.
 */
public class MyOrderRemoteGuidanceModel {

    /**
     * Null until assigned, so getPage().getList() needs a null check on the page first.
     */
    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public static class PageBean {

        private boolean hasNextPage;
        private List<ListBean> list;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String orderId;
            private String orderNo;
            private String workId;
            private String workName;
            private String workExpertName;
            private String guidancePriceId;
            private String guidanceName;
            private String logoUrl;
            private double price;
            private double payPrice;
            /**
             * A primitive long, so a missing appointment reads as 0 rather than null; likewise
             * status reads as 0 when absent.
             */
            private long appointmentTime;
            private int status;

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

            public String getWorkExpertName() {
                return workExpertName;
            }

            public String getGuidancePriceId() {
                return guidancePriceId;
            }

            public String getGuidanceName() {
                return guidanceName;
            }

            public String getLogoUrl() {
                return logoUrl;
            }

            public double getPrice() {
                return price;
            }

            public double getPayPrice() {
                return payPrice;
            }

            public long getAppointmentTime() {
                return appointmentTime;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
