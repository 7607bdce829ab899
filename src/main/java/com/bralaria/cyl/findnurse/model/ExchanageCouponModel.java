/*
 * Holds an exchange request: appointed user id, code, coupon id and work id.
 */
package com.bralaria.cyl.findnurse.model;

public class ExchanageCouponModel {

    public String appointUserId;
    public String code;
    public String couponsId;
    public String workId;

}
