package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Recommended nursing experts of an institution. WorkExpertbean is laid out like
 * ExpertModel.WorkExpertBean.
 */
public class WorkExpertWorkRecommendModel {

    public List<WorkExpertbean> workExpert;

    public static class WorkExpertbean {

        public String workNurseId;
        public String workExpertName;
        public String workExpertUrl;
        public String introduce;
        /**
         * Years of work, as text.
         */
        public String workYear;
        public String title;
        public List<String> nurseJobtitle;
    }
}
