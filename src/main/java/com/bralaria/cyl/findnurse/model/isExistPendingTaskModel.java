/*
 * Boolean result plus message and result-code strings for a pending-task check.
 */
package com.bralaria.cyl.findnurse.model;

public class isExistPendingTaskModel {

    public boolean result;
    public String msg;
    public String resultcode;
}
