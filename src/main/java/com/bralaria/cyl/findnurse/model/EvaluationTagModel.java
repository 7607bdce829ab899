package com.bralaria.cyl.findnurse.model;

/**
 * One evaluation tag of the dictionary. dvalues is the tag text shown and sent back on submit.
 */
public class EvaluationTagModel {

    private String dvalues;

    public String getDvalues() {
        return dvalues;
    }
}
