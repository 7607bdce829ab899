package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Evaluations of a studio, one page at a time; total counts all of them.
 */
public class FindEvaluationListModel {

    public int total;
    public int pages;
    public List<Listbean> list;

    public static class Listbean {

        public String headPortrait;
        public String nickname;
        public long createTime;
        public String title;
        public int level;
        /**
         * Comma separated tags.
         */
        public String tags;
        public String content;
    }
}
