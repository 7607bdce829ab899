/*
 * Holds a tab title, an int count and a level string.
 */
package com.bralaria.cyl.findnurse.model;

public class EvaluateTabModel {

    public String title;
    public int number;
    public String level;

}
