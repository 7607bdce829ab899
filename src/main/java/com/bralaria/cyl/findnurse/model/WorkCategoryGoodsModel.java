package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Goods of one service category, one page at a time.
 */
public class WorkCategoryGoodsModel {

    public WorkCategoryGoodsbean workCategoryGoods;

    public static class WorkCategoryGoodsbean {

        public int pages;
        public List<Listbean> list;

        public static class Listbean {

            public String wgpId;
            public String title;
            public String pictureUrl;
            public double price;
        }
    }
}
