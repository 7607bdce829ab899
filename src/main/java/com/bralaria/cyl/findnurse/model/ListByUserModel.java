/*
 * Holds a double total and a list of detail entries. Most entry fields are Object, with only
 * phone, reward name, amount and createTime typed.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class ListByUserModel {

    public double amountCount;
    public List<DetailedListRespListModel> detailedListRespList;

    public static class DetailedListRespListModel {

        public Object id;
        public Object userId;
        public String userPhone;
        public String rewardName;
        /**
         * rewardAmount is a double, and nothing here keeps amountCount equal to the sum of the
         * entries.
         */
        public double rewardAmount;
        public Object client;
        public String createTime;
        public Object rewardPersonType;
        public Object userName;
    }
}
