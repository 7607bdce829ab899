package com.bralaria.cyl.findnurse.model;

/**
 * An evaluation level tab: its title, the level it filters on (0 for all) and how many
 * evaluations it holds.
 */
public class StuduioEvaluateTabModel {

    public String title;
    public int level;
    public int num;
}
