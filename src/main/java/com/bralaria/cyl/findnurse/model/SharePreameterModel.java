package com.bralaria.cyl.findnurse.model;

/**
 * Share parameters. Only named by its Retrofit method, which nothing calls.
 */
public class SharePreameterModel {
}
