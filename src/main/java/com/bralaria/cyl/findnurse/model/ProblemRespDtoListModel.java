package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Help questions, one page at a time. Recordsbean is laid out like
 * CommonProblemListModel.ProblemRespDtosbean.
 */
public class ProblemRespDtoListModel {

    public int pages;
    public List<Recordsbean> records;

    public static class Recordsbean {

        public String id;
        public String problemTitle;
        /**
         * Link opened in a web page when type is not 1.
         */
        public String answer;
        /**
         * 1 opens the answer in the help detail page.
         */
        public int type;
    }
}
