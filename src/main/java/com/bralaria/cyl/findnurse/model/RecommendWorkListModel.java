package com.bralaria.cyl.findnurse.model;

/**
 * Recommended institutions. Only named by its Retrofit method, which nothing calls.
 */
public class RecommendWorkListModel {
}
