/*
 * Carries the figures and details of one order: price parts, package and supply counts, ids, a
 * patient address in two shapes, and nurse info. It computes nothing itself. Every field is read
 * and written directly, and no field is derived from another in code.
 */
package com.bralaria.cyl.findnurse.model;

public class NewGoodsConfirmModel {


    /**
     * totalPrice, payPrice, favorablePrice and the other price fields are independent doubles;
     * nothing in this class ties them together, so payPrice does not change when voucherUsePrice
     * does.
     */
    public double totalPrice;
    public double festivalMarkupFee;
    public int festivalMarkupFeeNum;
    public double nightServicePrice;
    public double mileagePrice;
    public double mileageDistance;
    public double stuffTotalPrice;
    public String workGoodsId;
    public String platformId;
    public String userId;
    public String userName;
    public String phone;
    public int share;
    /**
     * An int here, while both address types below hold idCard as a String.
     */
    public int idCard;
    public String nurseId;
    public String recordType;
    public String shareId;
    /**
     * isAddress and jurisdiction are Object and keep whatever type was assigned; test with
     * instanceof before casting.
     */
    public Object isAddress;
    public Object jurisdiction;
    public double voucherUsePrice;
    public String voucherUseId;
    public String workCategoryId;
    public String userAddressId;
    public double payPrice;
    public double packagesPrice;
    public double packagesTotalPrice;
    public int packagesNum;
    public int serviceNum;
    public String packagesName;
    public String packagesimages;
    public String packagesId;
    public int doctorProve;
    public int stuffProve;
    public double stuffPrice;
    public String stuffName;
    public int stuffNum;
    public String stuffId;

    /**
     * userAddressDto and userAddress are two separate address holders with different fields;
     * setting one leaves the other null.
     */
    public userAddressDtobean userAddressDto;
    public UserAddressbean userAddress;
    public double favorablePrice;
    public NurseInfobean nurseInfo;

    public static class NurseInfobean {
        /**
         * nurseImage :
         * nurseName :
         * workDepartmentName : 康复医学科
         * workBranchName :
         */

        public String nurseImage;
        public String nurseName;
        public String workDepartmentName;
        public String workBranchName;
    }

    /**
     * Its lat and lon are primitive doubles, so a missing coordinate reads as 0.0 rather than
     * null, the same as a real point at 0,0.
     */
    public static class userAddressDtobean {
        /**
         * id : 67d21353-eb4b-45bf-909e-f6597f6862d1
         * userGuestRelationId : de158ce7-906a-40ed-9cd7-5d7c268917e0
         * name :
         * idCard :
         * phone :
         * address :
         * lat :
         * lon :
         * defaultState : 1
         * status : 3
         * realNameState : 2
         * certificatesState : 2
         */

        public String id;
        public String userGuestRelationId;
        public String name;
        public String idCard;
        public String phone;
        public String address;
        public double lat;
        public double lon;
        public int defaultState;
        public int status;
        public int realNameState;
        public int certificatesState;
    }


    public static class UserAddressbean {
        /**
         * province : 四川省
         * city : 泸州市
         * area : 合江县
         * detailaddress : 实施改善自然灾害等重点民生支出
         * name : 加快促进形成强大国内市场，增加居民收入，优化社保、医疗等政府支出结构 基本医疗保险跨省异地就医住院费用直接结算
         * id : a8cc82eb-ea87-43f8-838b-6a89ba360516
         * phone :
         * idCard :
         */

        public String province;
        public String city;
        public String area;
        public String detailaddress;
        public String name;
        public String id;
        public String phone;
        public String idCard;
    }

}
