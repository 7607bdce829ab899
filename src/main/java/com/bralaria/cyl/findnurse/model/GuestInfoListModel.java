/*
 * Holds one guest record with an age and three int state codes alongside string identity fields.
 */
package com.bralaria.cyl.findnurse.model;

public class GuestInfoListModel {

    public String id;
    public String guestId;
    public String name;
    public int age;
    public String sex;
    public String idCard;
    public int defaultState;
    public int realNameState;
    public int certificatesState;

}
