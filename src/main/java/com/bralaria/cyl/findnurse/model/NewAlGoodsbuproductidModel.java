package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Services of one product in a city, one page at a time.
 */
public class NewAlGoodsbuproductidModel {

    public int pages;
    public List<Listbean> list;

    public static class Listbean {

        public String wgpId;
        public String workId;
        public String workCategoryId;
        public String goodsName;
        public String iconUrl;
        public double price;
    }
}
