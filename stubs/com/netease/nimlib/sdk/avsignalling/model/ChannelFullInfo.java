// Stand-in for the NetEase NIM SDK (not served by any registry): a joined signalling channel.
package com.netease.nimlib.sdk.avsignalling.model;

public class ChannelFullInfo extends ChannelBaseInfo {

    public ChannelFullInfo(String channelId, String channelName) {
        super(channelId, channelName);
    }
}
