/*
 * Wraps a single string value in the field pk.
 */
package com.bralaria.cyl.findnurse.model;

public class syspkModel {

    public String pk;
}
