/*
 * Pairs day and week strings with a long date value.
 */
package com.bralaria.cyl.findnurse.model;

public class GuidanceScheduleDayListModel {

    public String day;
    public String week;
    public long date;
}
