/*
 * Couples a long dateNow value with one nested guidance record holding ids, names, an
 * introduction, a unit, a service time and a price.
 */
package com.bralaria.cyl.findnurse.model;

public class GuidancepriceOrderModel {

    public long dateNow;
    /**
     * Stays null until assigned, so check it before reading nested fields.
     */
    public GuidanceForOrderbean guidanceForOrder;

    public static class GuidanceForOrderbean {

        public String guidanceId;
        public String guidancePriceId;
        public String nurseId;
        public String guidanceName;
        /**
         * logoUrl is typed as Object, unlike the other text fields, so check its type before use.
         */
        public Object logoUrl;
        public String introduce;
        public String unit;
        public int serviceTime;
        public double price;
        public String workDepartmentId;
        public String workBranchId;
        public String workId;
        public String workName;

        public String workExpertName;
        public String workExpertUrl;

    }
}
