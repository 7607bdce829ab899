/*
 * Holds a response with a message, a boolean result and a string result code.
 */
package com.bralaria.cyl.findnurse.model;

public class ExistRelationModel {

    public String msg;
    public boolean result;
    public String resultcode;

}
