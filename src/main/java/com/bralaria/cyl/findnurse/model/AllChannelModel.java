/*
 * Holds a work channel's id and name; it is Serializable.
 */
package com.bralaria.cyl.findnurse.model;

import java.io.Serializable;

public class AllChannelModel implements Serializable{

    public String workChannelId;
    public String channelName;

}
