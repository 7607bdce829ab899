/*
 * Holds an assessment entry in which five fields are untyped Object, so readers must check runtime
 * types before casting.
 */
package com.bralaria.cyl.findnurse.model;

public class GuidanceAssessmentByServiceIdModel {

    public Object guidanceAssessmentId;
    public Object guidanceAssessmentGoodsList;
    public long createTime;
    public String orderQuestionId;
    public String orderQuestionTitle;
    public Object assessmentContent;
    public Object auditState;
    public Object guidanceContent;
    public int type;

}
