package com.bralaria.cyl.findnurse.model;

/**
 * Institutions offering a service. Only named by its Retrofit method, which nothing calls.
 */
public class WorkByDefineGoodsIdModel {
}
