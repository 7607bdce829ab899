package com.bralaria.cyl.findnurse.model;

/**
 * Ordering settings of an institution; showReminderType 1 shows reminder above the service.
 */
public class WorkConfigModel {

    public int showReminderType;
    public String reminder;
}
