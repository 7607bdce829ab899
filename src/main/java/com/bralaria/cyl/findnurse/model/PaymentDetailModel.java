/*
 * Holds a fee breakdown as counts and amounts; nothing here sums the parts into totalAmount.
 */
package com.bralaria.cyl.findnurse.model;

public class PaymentDetailModel {

    /**
     * serviceNum : 2
     * festivalMarkupFeeNum : 13
     * festivalMarkupFee : 250.0
     * distance : 3.57
     * distanceCharge : 1.0
     * nightCharge : 65.0
     * nightNum : 13
     * stuffCharge : 300.0
     * stuffNum : 2
     * packageNum : 1
     * serviceCharge : 100.0
     * totalAmount : 716.0
     * discountAmount : 0.0
     */

    public int serviceNum;
    public int festivalMarkupFeeNum;
    public double festivalMarkupFee;
    /**
     * A String, unlike the other figures, so the sample's 3.57 must be parsed before any
     * arithmetic.
     */
    public String distance;
    public double distanceCharge;
    public double nightCharge;
    public int nightNum;
    public double stuffCharge;
    public int stuffNum;
    public int packageNum;
    public double serviceCharge;
    /**
     * In the sample the five charges add up to it: 250 + 1 + 65 + 300 + 100 = 716.0, with
     * discountAmount 0.
     */
    public double totalAmount;
    public double discountAmount;
}
