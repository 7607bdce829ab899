package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Evaluations of an institution, one page at a time.
 */
public class MappageinfoModel {

    public WorkEvaluationListRespDtoListbean workEvaluationListRespDtoList;

    public static class WorkEvaluationListRespDtoListbean {

        public int pages;
        public List<Listbean> list;

        public static class Listbean {

            /**
             * Avatar of the user who wrote it.
             */
            public String url;
            public String userPhone;
            /**
             * 1 hides userPhone.
             */
            public int isAnonymous;
            public long createTime;
            public String goodsName;
            public int level;
            /**
             * Comma separated tags; may hold spaces, and may be null.
             */
            public String tagValue;
            public String content;
        }
    }
}
