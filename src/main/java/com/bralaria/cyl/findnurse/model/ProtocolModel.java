package com.bralaria.cyl.findnurse.model;

/**
 * An agreement or policy page; linkUrl is where it is shown.
 */
public class ProtocolModel {

    public String linkUrl;
}
