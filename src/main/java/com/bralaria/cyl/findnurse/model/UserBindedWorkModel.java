package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Institutions the user is bound to, one page at a time. Listbean is laid out like
 * HospitalindexModel.Workbean.
 */
public class UserBindedWorkModel {

    public int pages;
    public List<Listbean> list;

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
