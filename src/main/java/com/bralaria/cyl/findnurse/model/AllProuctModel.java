/*
 * Holds a product's id, title and icon link.
 */
package com.bralaria.cyl.findnurse.model;

public class AllProuctModel {

    public String iconUrl;
    public String productId;
    public String title;

}
