/*
 * Holds check parameters: a city name, an int type and several ids.
 */
package com.bralaria.cyl.findnurse.model;

public class CheckModel {

    public String cityName;
    public String workGoodsPublishId;
    public int type;
    public String workId;
    public String workExpertStudioId;

}
