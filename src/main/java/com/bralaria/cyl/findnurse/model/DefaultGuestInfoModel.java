/*
 * Holds a guest's id, name, id card, sex, age, and int default, real-name and certificate states.
 */
package com.bralaria.cyl.findnurse.model;

public class DefaultGuestInfoModel {

    public String id;
    public String name;
    public String idCard;
    public String sex;
    public int age;
    public int defaultState;
    public int realNameState;
    public int certificatesState;

}
