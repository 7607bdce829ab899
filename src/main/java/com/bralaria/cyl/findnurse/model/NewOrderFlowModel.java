/*
 * Holds an int code and a long createTime, both 0 when unset.
 */
package com.bralaria.cyl.findnurse.model;

public class NewOrderFlowModel {

    /**
     * newOrderFlow : 501
     * createTime : 1617849155000
     */

    public int newOrderFlow;
    public long createTime;
}
