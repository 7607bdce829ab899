// Stand-in for the NetEase NIM SDK (not served by any registry): a signalling notification about a channel.
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;

public class ChannelCommonEvent {
    private final SignallingEventType eventType;

    public ChannelCommonEvent(SignallingEventType eventType) {
        this.eventType = eventType;
    }

    public SignallingEventType getEventType() {
        return eventType;
    }
}
