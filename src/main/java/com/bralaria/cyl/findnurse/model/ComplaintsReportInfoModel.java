/*
 * Holds a complaint: its reason, an image link, an int terminal type and a supplementary reason.
 */
package com.bralaria.cyl.findnurse.model;

public class ComplaintsReportInfoModel {

    public String reason;
    public String imageUrl;
    public int terminalType;
    public String reasonSupplement;

}
