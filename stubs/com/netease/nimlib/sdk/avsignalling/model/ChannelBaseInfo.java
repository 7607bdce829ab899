// Stand-in for the NetEase NIM SDK (not served by any registry): a signalling channel's id and name.
package com.netease.nimlib.sdk.avsignalling.model;

public class ChannelBaseInfo {
    private final String channelId;
    private final String channelName;

    public ChannelBaseInfo(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }
}
