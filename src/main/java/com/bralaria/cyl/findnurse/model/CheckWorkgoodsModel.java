/*
 * Holds one boolean, check.
 */
package com.bralaria.cyl.findnurse.model;

public class CheckWorkgoodsModel {

    public boolean check;

}
