/*
 * Carries a single string field, allUrl, and nothing else.
 */
package com.bralaria.cyl.findnurse.model;

public class H5allurlModel {

   public String allUrl;
}
