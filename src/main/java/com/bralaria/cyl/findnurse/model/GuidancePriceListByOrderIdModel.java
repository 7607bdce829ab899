/*
 * Holds one priced guidance option: text fields, int time, state, relation and schedule values,
 * and a double price.
 */
package com.bralaria.cyl.findnurse.model;

public class GuidancePriceListByOrderIdModel {

    public String guidanceId;
    public String guidancePriceId;
    public String guidanceName;
    public String unit;
    public int serviceTime;
    public int state;
    public double price;
    public String introduce;
    public int relation;
    public String logoUrl;
    public String creatorId;
    public int schedule;

}
