// Stand-in for the NetEase NIM SDK (not served by any registry): subscription to signalling notifications.
package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;

public interface SignallingServiceObserver {

    /** @param register true to subscribe, false to unsubscribe */
    void observeOnlineNotification(Observer<ChannelCommonEvent> observer, boolean register);
}
