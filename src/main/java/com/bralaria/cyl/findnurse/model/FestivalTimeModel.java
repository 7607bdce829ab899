/*
 * Holds a festival display window: an isShow flag, a message, and start and end times as long
 * values.
 */
package com.bralaria.cyl.findnurse.model;

public class FestivalTimeModel {

    public boolean isShow;
    public String msg;
    public long startTime;
    public long endTime;
}
