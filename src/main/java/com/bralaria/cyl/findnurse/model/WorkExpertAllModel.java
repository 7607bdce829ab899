package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Nursing experts of an institution, one page at a time. Listbean is laid out like
 * ExpertModel.WorkExpertBean.
 */
public class WorkExpertAllModel {

    public WorkExpertbean workExpert;

    public static class WorkExpertbean {

        public int pages;
        public List<Listbean> list;

        public static class Listbean {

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
}
