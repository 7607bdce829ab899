package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Institutions related to an institution, one page at a time (BasesModel, success is 200).
 */
public class RelationWorkPageToUserModel {

    public int pages;
    public List<Recordsbean> records;

    public static class Recordsbean {

        public String workId;
        public String workName;
        public String workImg;
        /**
         * Whole-number score, shown with a literal ".0".
         */
        public int average;
        /**
         * Comma separated tags; may hold spaces, and may be null.
         */
        public String tagNames;
    }
}
