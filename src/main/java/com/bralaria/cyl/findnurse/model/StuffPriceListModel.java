package com.bralaria.cyl.findnurse.model;

/**
 * Prices of a consumable. Only named by its Retrofit method, which nothing calls.
 */
public class StuffPriceListModel {
}
