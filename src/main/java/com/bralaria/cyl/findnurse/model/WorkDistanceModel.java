package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Institutions near the user, nearest first, one page at a time. Has its own
 * msg/result/resultcode envelope.
 */
public class WorkDistanceModel {

    public String resultcode;
    public String msg;
    public Result result;

    public static class Result {

        public WorkListbean workList;

        public static class WorkListbean {

            public int pages;
            public List<Listbean> list;

            /**
             * One institution, laid out like HospitalindexModel.Workbean.
             */
            public static class Listbean {

                public String workId;
                public String name;
                public String workImg;
                /**
                 * Whole-number score, shown with a literal ".0".
                 */
                public int average;
                /**
                 * Kilometres.
                 */
                public String distance;
                /**
                 * Comma separated tags; may hold spaces, and may be null.
                 */
                public String tagValue;
            }
        }
    }
}
