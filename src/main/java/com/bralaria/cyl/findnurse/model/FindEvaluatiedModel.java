package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Evaluations of one nurse, one page at a time, with the praise rate in percent.
 */
public class FindEvaluatiedModel {

    public String praiseRate;
    public PageInfobean pageInfo;

    public static class PageInfobean {

        public int pages;
        public List<Listbean> list;

        public static class Listbean {

            public String evaluationImage;
            public String evaluationName;
            /**
             * Null when the server sends none.
             */
            public Long createTime;
            public int level;
            /**
             * 1 for a system evaluation, which shows no tags and no content.
             */
            public int isSystem;
            /**
             * Comma separated tags.
             */
            public String tagName;
            public String content;
        }
    }
}
