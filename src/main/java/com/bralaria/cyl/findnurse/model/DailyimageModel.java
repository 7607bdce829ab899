/*
 * Holds an image link and the goods, work and category ids it belongs to.
 */
package com.bralaria.cyl.findnurse.model;

public class DailyimageModel {

    public String workGoodsPublish;
    public String workId;
    public String workCategoryId;
    public String imageUrl;

}
