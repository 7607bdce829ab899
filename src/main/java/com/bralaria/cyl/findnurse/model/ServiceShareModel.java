package com.bralaria.cyl.findnurse.model;

/**
 * What a shared service shows: institution and service title, picture, the mini program id and
 * the page to open.
 */
public class ServiceShareModel {

    public String workName;
    public String goodsTitle;
    public String goodsUrl;
    public String programOriginalId;
    public String pageUrl;
}
