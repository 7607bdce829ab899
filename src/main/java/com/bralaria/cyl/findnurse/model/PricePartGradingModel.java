package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Price tiers of a service package by quantity.
 */
public class PricePartGradingModel {

    public List<SetMealPriceListbean> setMealPriceList;

    public static class SetMealPriceListbean {

        /**
         * Quantity of the tier; compared with whole quantities.
         */
        public double number;
        /**
         * Price for that quantity after the tier discount.
         */
        public double nowPrice;
        /**
         * Price for that quantity before the discount.
         */
        public double oldPrice;
        /**
         * Amount saved.
         */
        public double discount;
    }
}
