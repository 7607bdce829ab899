/*
 * Holds a message, an int code and an ok flag.
 */
package com.bralaria.cyl.findnurse.model;

public class CheckNextModel {

    public String msg;
    public int code;
    public boolean ok;
}
