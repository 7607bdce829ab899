package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Expert studios, filtered and sorted, one page at a time. Has its own msg/result/resultcode
 * envelope, since the raw reply is also cached and parsed again offline.
 */
public class WorkExpertStudioListModel {

    public String resultcode;
    public String msg;
    public Result result;

    public static class Result {

        public int pages;
        public List<Listbean> list;

        /**
         * One studio, laid out like WorkStudioPageModel.Recordsbean plus the institution name.
         */
        public static class Listbean {

            public String id;
            public String name;
            public String imageUrl;
            /**
             * Whole-number score, shown with a literal ".0".
             */
            public int score;
            public String departmentName;
            public String workId;
            public String workName;
            public String brief;
        }
    }
}
