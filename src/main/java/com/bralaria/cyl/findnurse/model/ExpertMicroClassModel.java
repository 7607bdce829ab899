package com.bralaria.cyl.findnurse.model;

/**
 * Micro classes of an expert. Only named by its Retrofit method, which nothing calls.
 */
public class ExpertMicroClassModel {
}
