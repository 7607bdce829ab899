/*
 * Pairs an int pic value with a title string.
 */
package com.bralaria.cyl.findnurse.model;

public class HospitaltabModel {

    public int pic;
    public String title;
}
