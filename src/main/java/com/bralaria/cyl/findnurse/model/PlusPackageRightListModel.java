package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Coupon rights of a PLUS package, one page at a time. Recordsbean is laid out like
 * getPlusRecordModel.
 */
public class PlusPackageRightListModel {

    public int pages;
    public List<Recordsbean> records;

    public static class Recordsbean {

        public String name;
        public String remark;
        /**
         * Number of coupons in the right.
         */
        public int receiveCount;
        /**
         * Days between two receipts.
         */
        public int cycle;
    }
}
