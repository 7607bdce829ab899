package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Services matching a search word, one page at a time.
 */
public class WorkByDefineGoodsKeyModel {

    public int pages;
    public List<Listbean> list;

    public static class Listbean {

        public String wgpId;
        public String workId;
        public String workCategoryId;
        public String workName;
        public String goodsTitle;
        public String goodsUrl;
        public double goodsPrice;
        /**
         * Kilometres.
         */
        public String distance;
        /**
         * Score as text; a whole number gets ".0" appended when shown.
         */
        public String averageScore;
        /**
         * 1 when the user is bound to the institution.
         */
        public int workUserStatus;
    }
}
