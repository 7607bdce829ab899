/*
 * Describes one remote guidance order as nested read-only beans. ResultBean holds the order, and
 * the order's guidanceDto holds the offer it was bought for. The outer class has no fields and
 * only serves as the namespace for ResultBean. Reading the expert name goes
 * getOrderInfo().getGuidanceDto().getWorkExpertName(), and each step may be null because no
 * reference field is initialised.
 */
package com.bralaria.cyl.findnurse.model;

/**
 * Details of a remote guidance order. Only the result part is used, as
 * BaseModel<RemoteGuidanceOrderDetailsModel.ResultBean>.
 */
public class RemoteGuidanceOrderDetailsModel {

    public static class ResultBean {

        private OrderInfoBean orderInfo;

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        /**
         * The order. targetIMId is the chat account of the expert; remainingTime is the video time
         * left in milliseconds, as text; buttonStatus holds a "0" while the order may be
         * cancelled.
         */
        public static class OrderInfoBean {

            /**
             * Text with no default, so it is null until assigned; check it before opening a chat
             * with it.
             */
            private String targetIMId;
            private int status;
            /**
             * A String with no default, so null-check it before testing it for "0".
             */
            private String buttonStatus;
            /**
             * Both times are primitive longs, so an absent time reads as 0 rather than null.
             */
            private long createTime;
            private long appointmentTime;
            /**
             * Parse with Long.parseLong before use. For example, "90000" is 90 seconds, or 1
             * minute 30, and parsing null or non-numeric text throws.
             */
            private String remainingTime;
            private String contactName;
            private String contactPhone;
            private String remark;
            /**
             * What the order was paid, kept apart from the offer's own price in GuidanceDtoBean,
             * so the two fields can hold different amounts.
             */
            private double payPrice;
            private GuidanceDtoBean guidanceDto;

            public String getTargetIMId() {
                return targetIMId;
            }

            public int getStatus() {
                return status;
            }

            public String getButtonStatus() {
                return buttonStatus;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getAppointmentTime() {
                return appointmentTime;
            }

            public String getRemainingTime() {
                return remainingTime;
            }

            public String getContactName() {
                return contactName;
            }

            public String getContactPhone() {
                return contactPhone;
            }

            public String getRemark() {
                return remark;
            }

            public double getPayPrice() {
                return payPrice;
            }

            public GuidanceDtoBean getGuidanceDto() {
                return guidanceDto;
            }

            /**
             * The guidance offer the order was placed for.
             */
            public static class GuidanceDtoBean {

                private String guidancePriceId;
                private String workId;
                private String workName;
                private String workExpertName;
                private String workExpertUrl;
                private String guidanceName;
                private String introduce;
                /**
                 * An int count that is paired with the unit text; what the count measures is
                 * carried only by that unit string.
                 */
                private int serviceTime;
                private String unit;
                /**
                 * A primitive double, unlike the text price of
                 * RemoteGuidanceModel.GuidancePriceBean, so it needs no parsing and reads 0.0 when
                 * absent.
                 */
                private double price;

                public String getGuidancePriceId() {
                    return guidancePriceId;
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

                public String getWorkExpertUrl() {
                    return workExpertUrl;
                }

                public String getGuidanceName() {
                    return guidanceName;
                }

                public String getIntroduce() {
                    return introduce;
                }

                public int getServiceTime() {
                    return serviceTime;
                }

                public String getUnit() {
                    return unit;
                }

                public double getPrice() {
                    return price;
                }
            }
        }
    }
}
