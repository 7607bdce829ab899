// Stand-in for the NetEase NIM SDK (not served by any registry): result of a NIM call.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T param);

    /** @param code NIM response code (200 is success) */
    void onFailed(int code);

    void onException(Throwable exception);
}
