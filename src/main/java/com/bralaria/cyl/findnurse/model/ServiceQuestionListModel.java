package com.bralaria.cyl.findnurse.model;

/**
 * A questionnaire filled in for a service visit; type 2 and 3 are the two kinds of form.
 */
public class ServiceQuestionListModel {

    public int type;
    public String questionName;
    public long createTime;
}
