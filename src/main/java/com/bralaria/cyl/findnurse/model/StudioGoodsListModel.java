package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Services offered by a studio, one page at a time.
 */
public class StudioGoodsListModel {

    public int pages;
    public List<Listbean> list;

    public static class Listbean {

        public String workGoodsPublishId;
        public String workCategoryId;
        public String workId;
        public String imageUrl;
        public String title;
        public String subTitle;
        public double price;
    }
}
