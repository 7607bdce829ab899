/*
 * Holds a hospital's name and id.
 */
package com.bralaria.cyl.findnurse.model;

public class AppointedHospitalModel {

    public String hospitalName;
    public String hospitalId;

}
