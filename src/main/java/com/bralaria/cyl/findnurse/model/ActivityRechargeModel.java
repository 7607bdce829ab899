/*
 * Holds one recharge activity: its reward id, value ids, amount, and a list of value entries, each
 * carrying numeric type fields and an untyped strValue.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class ActivityRechargeModel {

    public String rewardId;
    public String valueIds;
    public double amount;
    public List<ActivityValueDtoListbean> activityValueDtoList;


    public static class ActivityValueDtoListbean {

        public String valueId;
        public int type;
        public int couponsType;
        public int numValue;
        public int faceValue;
        /**
         * Typed as Object, so it holds a value of any type.
         */
        public Object strValue;

    }
}
