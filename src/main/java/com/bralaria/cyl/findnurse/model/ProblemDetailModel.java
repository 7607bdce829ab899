package com.bralaria.cyl.findnurse.model;

/**
 * One help question: its title and the HTML answer.
 */
public class ProblemDetailModel {

    public String title;
    public String answer;
}
