/*
 * Holds a token call result: success, error and successAndReNN flags, plus data and point strings.
 */
package com.bralaria.cyl.findnurse.model;

public class ByTokenModel {

    public boolean success;
    public String data;
    public boolean error;
    public boolean successAndReNN;
    public String point;


}
