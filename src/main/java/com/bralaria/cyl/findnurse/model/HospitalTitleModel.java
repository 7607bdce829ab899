/*
 * Pairs a title string with an int index, with no bounds on the index.
 */
package com.bralaria.cyl.findnurse.model;

public class HospitalTitleModel {

    public String title;
    public int index;
}
