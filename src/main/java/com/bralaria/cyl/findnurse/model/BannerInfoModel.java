/*
 * Holds one banner: its id, name, type, link, image, the share settings, and an int share flag.
 */
package com.bralaria.cyl.findnurse.model;

public class BannerInfoModel {

    public String id;
    public String name;
    public int type;
    public String linkUrl;
    public String imageUrl;
    public String shareLogo;
    public String shareTitle;
    public String shareRemark;
    public int share;

}
