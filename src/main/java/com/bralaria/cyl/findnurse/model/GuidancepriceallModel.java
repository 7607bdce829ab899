package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Remote guidance offers of one expert, one page at a time. Listbean is laid out like
 * GuidancePriceListByOrderIdModel.
 */
public class GuidancepriceallModel {

    /**
     * 1 when the expert has a schedule and can be ordered, 0 otherwise.
     */
    public int schedul;
    public GuidancePricebean guidancePrice;

    public static class GuidancePricebean {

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
        }
    }
}
