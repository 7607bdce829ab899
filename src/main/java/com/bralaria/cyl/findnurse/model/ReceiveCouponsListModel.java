package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Coupon batches the user can still receive, one page at a time. Recordsbean is laid out like
 * CouponModel.RecordsBean.
 */
public class ReceiveCouponsListModel {

    public int pages;
    public List<Recordsbean> records;

    public static class Recordsbean {

        public String couponsBatchId;
        /**
         * 3 is a "within amount" coupon; other kinds are reductions or discounts.
         */
        public int couponsType;
        public double faceValue;
        public int fullAmountReduction;
        public int usableRange;
        /**
         * 1 valid between the two times, otherwise for validityDays after receipt.
         */
        public int validityType;
        public long validityStartTime;
        public long validityEndTime;
        public int validityDays;
        /**
         * 1 all services, 2 the services in applyScope, 3 the categories in categoryNames.
         */
        public int serviceScopeType;
        public String applyScope;
        public String categoryNames;
        public String workScope;
        /**
         * How often one patient may use the batch; 0 means no limit shown.
         */
        public int useNumber;
    }
}
