package com.bralaria.cyl.findnurse.model;

/**
 * Header of an institution's home page.
 */
public class WorkHomepageModel {

    public String workName;
    public String workImg;
    public String introduce;
    public String serverTime;
    /**
     * Whole-number score, shown with a literal ".0".
     */
    public int average;
    /**
     * 1 when the user follows the institution.
     */
    public int followWorkStatus;
}
