/*
 * Groups two string identifiers and a long day value, with no behavior.
 */
package com.bralaria.cyl.findnurse.model;

public class FlyRouteModel {

    public String nurseId;
    public long day;
    public String guidancePriceId;
}
