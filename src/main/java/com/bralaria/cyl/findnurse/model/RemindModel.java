package com.bralaria.cyl.findnurse.model;

/**
 * Reminder bar of an institution or studio: a text and an optional phone number shown after it.
 */
public class RemindModel {

    public String remindStr;
    public String remindPhone;
}
