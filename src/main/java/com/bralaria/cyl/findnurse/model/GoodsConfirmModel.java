/*
 * Gathers goods, form, stuff, image, price, address and recommendation parts into one holder with
 * counts and a pay price. It has only public fields and no methods. Values are read and written
 * directly, and unset fields stay null, 0 or 0.0. Each part lives in its own nested class, while
 * the outer class owns stuffNum, priceNum and payPrice.
 */
package com.bralaria.cyl.findnurse.model;

public class GoodsConfirmModel {

    public Goodsbean goods;
    public GoodsFormbean goodsForm;
    public Stuffbean stuff;
    public ServiceImagbean serviceImag;
    public Pricebean price;
    public int stuffNum;
    public int priceNum;
    public UserAddressbean userAddress;
    public OptimalRecommendbean optimalRecommend;
    /**
     * A double, so sums such as 0.1 plus 0.2 may not come out exact; round before showing or
     * comparing.
     */
    public double payPrice;

    public static class Goodsbean {

        public String id;
        public String workCategoryId;
        public String workName;
        public String subTitle;
        public String content;

    }

    /**
     * Each switch is an int rather than a boolean, and nothing here limits it to 0 or 1.
     */
    public static class GoodsFormbean {

        public String goodsId;
        public int isShangmen;
        public int isName;
        public int isPhone;
        public int isRemark;
        public int isDoctorProve;
        public int isDaodian;
        public int isServiceTime;
        public int isStuff;

    }

    public static class Stuffbean {

        public String id;
        public String name;
        public double price;
        public String radix;
        public String details;

    }

    public static class ServiceImagbean {

        public String id;
        public String url;

    }

    public static class Pricebean {

        public String priceId;
        public String title;
        public String goodsId;
        public int growthAttribute;
        public double price;
        public String pricePartId;

    }

    public static class UserAddressbean {

        public String id;
        public String name;
        public String phone;
        public String idCard;
        public String province;
        public String city;
        public String area;
        public String detailaddress;

    }

    /**
     * Holds one Activitybean and one Voucherbean side by side, and either may be null on its own.
     * The code and amount fields sit beside them on this level.
     */
    public static class OptimalRecommendbean {

        public Activitybean activity;
        public Voucherbean voucher;
        public String code;
        public int voucherNum;
        public double discountAmount;

        public static class Activitybean {

            public String id;
            public int type;
            public int vipLevel;
            public long startTime;
            public long endTime;
            public double price;
            public int supportVoucher;
            public int isChoice;

        }

        public static class Voucherbean {

            public String id;
            public int type;
            public double amount;
            public double conditionAmount;
            public int isChoice;
            /**
             * Voucherbean has its own discountAmount, separate from the one on the enclosing
             * OptimalRecommendbean.
             */
            public double discountAmount;

        }
    }
}
