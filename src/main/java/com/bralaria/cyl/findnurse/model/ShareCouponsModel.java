package com.bralaria.cyl.findnurse.model;

/**
 * Answer to sharing a coupon, with its own envelope; result is the share link.
 */
public class ShareCouponsModel {

    public String resultcode;
    public String msg;
    public String result;
}
