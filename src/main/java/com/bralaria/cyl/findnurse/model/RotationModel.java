package com.bralaria.cyl.findnurse.model;

/**
 * One line of the invitation ticker, shown as str1 followed by str2.
 */
public class RotationModel {

    public String str1;
    public String str2;
}
