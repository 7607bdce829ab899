/*
 * Holds a single string field, judge.
 */
package com.bralaria.cyl.findnurse.model;

public class ControlseModel {

    public String judge;

}
