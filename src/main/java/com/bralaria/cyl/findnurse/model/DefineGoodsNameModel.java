/*
 * Holds a list of defined goods names.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class DefineGoodsNameModel {

    public List<String> defineGoodsName;
}
