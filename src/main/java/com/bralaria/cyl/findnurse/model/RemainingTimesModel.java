package com.bralaria.cyl.findnurse.model;

/**
 * How many poster uploads an activity allows and how many are left; totalTimes -1 means no
 * limit is shown.
 */
public class RemainingTimesModel {

    public int totalTimes;
    public int remainingTimes;
}
