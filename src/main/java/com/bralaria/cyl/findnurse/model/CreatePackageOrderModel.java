/*
 * Holds a package order's id and number.
 */
package com.bralaria.cyl.findnurse.model;

public class CreatePackageOrderModel {

    public String packageOrderId;
    public String packageOrderNo;

}
