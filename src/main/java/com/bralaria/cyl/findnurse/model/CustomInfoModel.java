/*
 * Holds a name, a link, a channel id and a channel name.
 */
package com.bralaria.cyl.findnurse.model;

public class CustomInfoModel {

    public String name;
    public String url;
    public String channelId;
    public String channelName;
}
