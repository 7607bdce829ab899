/*
 * Holds notice text and maintenance fields, with the begin time as a string and the end time as
 * Object.
 */
package com.bralaria.cyl.findnurse.model;

public class LoginForDeviceNoModel {

    public String id;
    public String systemId;
    public String notice;
    public String remark;
    public int maintainStatus;
    public String maintainBeginTime;
    public Object maintainEndTime;
}
