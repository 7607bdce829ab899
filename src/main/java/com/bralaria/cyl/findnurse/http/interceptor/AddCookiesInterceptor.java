/*
 * Adds a Cookie header to each outgoing request, using the value SpUtils.getCookie() returns at
 * that moment, and then sends the rebuilt request on down the OkHttp chain.
 */
package com.bralaria.cyl.findnurse.http.interceptor;

import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Action1;

/**
 * Adds the stored cookie to the request header.
 */
public class AddCookiesInterceptor implements Interceptor {
    private static final String TAG = "AddCookiesInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request.Builder builder = chain.request().newBuilder();
        // Observable.just emits its one value synchronously during subscribe, so the header is on
        // the builder before proceed runs below.
        Observable.just(SpUtils.getCookie())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String cookie) {
                        builder.addHeader("Cookie", cookie);
                        LogUtils.dNormal(TAG, "Cookie header added");
                    }
                });
        // The rebuilt request replaces the original for the rest of the chain, and the response is
        // returned unchanged.
        return chain.proceed(builder.build());
    }
}
