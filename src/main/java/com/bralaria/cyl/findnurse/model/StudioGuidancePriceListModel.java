package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Remote guidance offers of a studio, one page at a time. Listbean is laid out like
 * GuidancePriceListByOrderIdModel.
 */
public class StudioGuidancePriceListModel {

    public int pages;
    public List<Listbean> list;

    public static class Listbean {

        public String guidancePriceId;
        public String guidanceName;
        public String logoUrl;
        public int serviceTime;
        public String unit;
        public String introduce;
        public double price;
        /**
         * 1 when the expert has a schedule and can be ordered.
         */
        public int schedule;
    }
}
