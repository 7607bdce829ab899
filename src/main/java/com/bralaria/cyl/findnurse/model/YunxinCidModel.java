/*
 * Pairs an integer code with a token string.
 */
package com.bralaria.cyl.findnurse.model;

public class YunxinCidModel {

    public int code;
    public String token;
}
