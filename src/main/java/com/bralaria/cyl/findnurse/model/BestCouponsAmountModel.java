/*
 * Holds a business code and one coupon entry made of a coupon id and its amount as a double.
 */
package com.bralaria.cyl.findnurse.model;

public class BestCouponsAmountModel {

    public int businessCode;
    public CouponsInfoDtobean couponsInfoDto;


    public static class CouponsInfoDtobean {

        public String couponsId;
        public double couponsAmount;

    }
}
