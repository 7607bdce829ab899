// Stand-in for the Hyphenate chat SDK (not served by any registry): result of an EMClient call.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
