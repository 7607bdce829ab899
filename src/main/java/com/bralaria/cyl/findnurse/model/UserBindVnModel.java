package com.bralaria.cyl.findnurse.model;

/**
 * The virtual number the user reaches the order's nurse on.
 */
public class UserBindVnModel {

    public String nurseVirtualNumber;
}
