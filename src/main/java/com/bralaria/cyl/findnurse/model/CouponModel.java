/*
 * Holds one page of coupons: total, size, page count and current page, a searchCount flag, and the
 * records on that page.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class CouponModel {

    public int total;
    public int size;
    public int pages;
    public int current;
    public boolean searchCount;
    public List<RecordsBean> records;

    /**
     * The lowercase nested class is referenced by RecordsBean.immediatelyUseInfo, so each coupon
     * record carries its own instance of it.
     */
    public static class immediatelyUseInfoModel {

        public int type;
        public int serviceType;
        public String workId;
        public String workCategoryId;
        public String defineGoodsId;
        public String wgpGoodsId;
        public int singleServicePushCity;

    }

    /**
     * One coupon record: its id and type, scope, a face value as a double, validity start and end
     * as long values, int flags, and immediatelyUseInfo.
     */
    public static class RecordsBean {

        public String couponsId;
        public int couponsType;
        public String applyScope;
        public double faceValue;
        /**
         * Both validity bounds are long values; they are stored as given and never compared here.
         */
        public long validityStartTime;
        public long validityEndTime;
        public int useNumber;
        public int fullAmountReduction;
        public int serviceScopeType;
        public String categoryNames;
        public String workScope;
        public int usable;
        public int shareable;
        public int usableRange;
        public immediatelyUseInfoModel immediatelyUseInfo;
    }
}
