/*
 * Holds a cancel reason's id and its text.
 */
package com.bralaria.cyl.findnurse.model;

public class CancelOrderReasonModel {

    public String id;
    public String cancelReason;

}
