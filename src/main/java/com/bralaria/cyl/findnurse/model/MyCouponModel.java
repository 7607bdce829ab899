/*
 * Holds four public int counts of coupons by state; each reads 0 when not assigned.
 */
package com.bralaria.cyl.findnurse.model;

public class MyCouponModel {

    /**
     * notUseCount : 0
     * hasShareCount : 4
     * hasUseCount : 0
     * hasOverdueCount : 0
     */

    public int notUseCount;
    public int hasShareCount;
    public int hasUseCount;
    public int hasOverdueCount;

}
