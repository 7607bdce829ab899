// Stand-in for the NetEase NIM SDK (not served by any registry): receiver of NIM notifications.
package com.netease.nimlib.sdk;

public interface Observer<T> {

    void onEvent(T event);
}
