/*
 * Carries a hospital's id and display name as two public mutable strings.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 选定的指定医院
 */
public class EventAppointedHospital {
    public String HospitalId;
    public String HospitalName;
}
