/*
 * Pairs a record id with integer state codes for real-name and certificate checks.
 */
package com.bralaria.cyl.findnurse.model;

public class WorkRealNameDtoModel {

    public String id;
    public int realNameState;
    public int certificatesState;
}
