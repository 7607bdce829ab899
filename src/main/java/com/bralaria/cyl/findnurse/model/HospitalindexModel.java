/*
 * Groups a follow status, one work record, a work list, a hot goods list and a carousel list.
 * Fields are public with no methods, so lists stay null until assigned.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class HospitalindexModel {

    public int followWorkStatus;
    public Workbean work;
    public List<WorkListbean> workList;
    public List<HotGoodsListbean> hotGoodsList;
    public List<CarouselImageByWorkIdbean> carouselImageByWorkId;

    public static class Workbean {

        /**
         * distance and workId are Object here, while WorkListbean and HotGoodsListbean type workId
         * as String.
         */
        public Object distance;
        public String name;
        public Object workId;
        public String serverTime;
        public String workImg;
        public int average;

    }

    public static class WorkListbean {

        public String workId;
        public String workName;

    }

    public static class HotGoodsListbean {

        public String wgpId;
        public String defineGoodsId;
        public String workId;
        public String workCategoryId;
        public String goodsName;
        public String productId;
        /**
         * goodsPrice is a double, so round before showing it.
         */
        public double goodsPrice;
        public String imgUrl;

    }

    public static class CarouselImageByWorkIdbean {

        public String link;
        public String image;

    }
}
