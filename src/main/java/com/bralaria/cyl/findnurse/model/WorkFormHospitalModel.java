package com.bralaria.cyl.findnurse.model;

/**
 * Whether an institution asks for an appointed hospital (result 1). Has its own envelope with an
 * int resultcode; 200 is success.
 */
public class WorkFormHospitalModel {

    public int resultcode;
    public String msg;
    public int result;
}
