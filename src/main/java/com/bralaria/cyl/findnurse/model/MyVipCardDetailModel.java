/*
 * Holds one membership card's details as public fields, with three nested value types: the bound
 * user, one quick-select service, and a list of per-service entries. Nothing in the code links the
 * nested objects. In the sample, quickSelects.medicalService and the vipOrderServiceList entries
 * share the serviceCount, bookingFrequency, bookingCount, bookingMethod and hasRightLimit keys, so
 * both give booking limits in the same shape. Unassigned object fields stay null, so quickSelects
 * and medicalService each need a null check before use.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

/*
    @Description:我的会员详情
 */
public class MyVipCardDetailModel {
    /**
     * vipOrderId : 1cdb15af-38db-4e2d-9634-bef17fd9d4f2
     * cardName : 测试开通多个权益
     * vipCardId : 4e9ae089-56a2-414d-a684-78c3e2a04f8d
     * endTime : 1646361600000
     * vipOrderServiceList : [{"serviceId":"67a591cb-4911-4929-b78f-fc68220a796b","serviceCount":2,"bookingFrequency":0,"bookingCount":0,"bookingMethod":1,"hasRightLimit":false},{"serviceId":"7f79019d-cba8-4731-acf0-ef072c935d4a","serviceCount":2,"bookingFrequency":0,"bookingCount":0,"bookingMethod":1,"hasRightLimit":false}]
     * isBuy : 1
     * remarks :
     * vidCardUser : {"bindUserId":"5d6bcf7b-6f1a-41f7-9730-1e7fc4b265ca","bindUserName":"测试"}
     * quickSelects : {"medicalService":{"cardRightServiceId":"6c9ae0cf-b1aa-439c-8b91-8e91f0951539","serviceId":"341a8a14-54ee-1899-a445-3ad40d8489bf","serviceName":"造口护理大创","serviceType":0,"categoryId":"109d00c1130b6c7a","packageId":"","serviceCount":2,"bookingFrequency":12,"bookingCount":0,"hasRightLimit":true,"bookingMethod":1}}
     */

    public String vipOrderId;
    public String cardName;
    public String vipCardId;
    /**
     * A primitive long sized for the 13-digit sample value; an absent value reads as 0, not null.
     */
    public long endTime;
    /**
     * An int rather than a boolean, so the sample's 1 is stored as a number, and any other value
     * is kept unchanged too.
     */
    public int isBuy;
    public String remarks;
    public VidCardUserModel vidCardUser;
    public QuickSelectsModel quickSelects;
    public List<VipOrderServiceListModel> vipOrderServiceList;



    public static class VidCardUserModel {
        /**
         * bindUserId : 5d6bcf7b-6f1a-41f7-9730-1e7fc4b265ca
         * bindUserName : 测试
         * bindIdCard :
         */

        public String bindUserId;
        public String bindUserName;
        public String bindIdCard;
    }


    public static class QuickSelectsModel {
        /**
         * medicalService : {"cardRightServiceId":"6c9ae0cf-b1aa-439c-8b91-8e91f0951539","serviceId":"341a8a14-54ee-1899-a445-3ad40d8489bf","serviceName":"造口护理大创","serviceType":0,"categoryId":"109d00c1130b6c7a","packageId":"","serviceCount":2,"bookingFrequency":12,"bookingCount":0,"hasRightLimit":true,"bookingMethod":1}
         */



        public MedicalServiceModel medicalService;


        /**
         * Nested inside QuickSelectsModel, so code reaches it as quickSelects.medicalService;
         * unlike VipOrderServiceListModel, it has no wgpGoodsId, workCategoryId or workId fields.
         */
        public static class MedicalServiceModel {
            /**
             * cardRightServiceId : 6c9ae0cf-b1aa-439c-8b91-8e91f0951539
             * serviceId : 341a8a14-54ee-1899-a445-3ad40d8489bf
             * serviceName : 造口护理大创
             * serviceType : 0
             * categoryId : 109d00c1130b6c7a
             * packageId :
             * serviceCount : 2
             * bookingFrequency : 12
             * bookingCount : 0
             * hasRightLimit : true
             * bookingMethod : 1
             */

            public String cardRightServiceId;
            public String serviceId;
            public String serviceName;
            public String categoryId;
            public String packageId;
            public int serviceType;
            public int serviceCount;
            public int bookingFrequency;
            public int bookingCount;
            public int bookingMethod;
            public boolean hasRightLimit;

        }
    }

    /**
     * Has more fields than its sample lists: serviceName, wgpGoodsId, cardRightServiceId,
     * workCategoryId, workId, categoryId, packageId and serviceType stay null or 0 unless
     * assigned.
     */
    public static class VipOrderServiceListModel {
        /**
         * serviceId : 67a591cb-4911-4929-b78f-fc68220a796b
         * serviceCount : 2
         * bookingFrequency : 0
         * bookingCount : 0
         * bookingMethod : 1
         * hasRightLimit : false
         */

        public String serviceId;
        public String serviceName;
        public String wgpGoodsId;
        public String cardRightServiceId;
        public String workCategoryId;
        public String workId;
        public String categoryId;
        public String packageId;
        public int serviceType;
        public int serviceCount;
        public int bookingFrequency;
        public int bookingCount;
        public int bookingMethod;
        public boolean hasRightLimit;

    }
}
