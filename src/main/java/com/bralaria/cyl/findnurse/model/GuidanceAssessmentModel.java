/*
 * Holds one assessment with text fields, an int audit state, a long creation time and a list of
 * linked goods entries.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class GuidanceAssessmentModel {

    public String guidanceAssessmentId;
    public String orderQuestionTitle;
    public String assessmentContent;
    public String guidanceContent;
    public int auditState;
    public long createTime;
    public List<GuidanceAssessmentGoodsListbean> guidanceAssessmentGoodsList;

    /**
     * One linked goods entry. sort is a plain int, and nothing here orders the list by it.
     */
    public static class GuidanceAssessmentGoodsListbean {

        public String serviceNum;
        public String workGoodsPublishId;
        public String workId;
        public String workCategoryId;
        public String goodsName;
        public int sort;

    }
}
