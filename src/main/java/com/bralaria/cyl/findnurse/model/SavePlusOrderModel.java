package com.bralaria.cyl.findnurse.model;

/**
 * A PLUS order just created; id is the order id the payment steps use.
 */
public class SavePlusOrderModel {

    public String id;
}
