/*
 * Stamps each outgoing request with three headers, userId, version and Authorization, built from
 * stored preferences and the app version name, then passes the rebuilt request down the OkHttp
 * chain.
 */
package com.bralaria.cyl.findnurse.http.interceptor;

import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.utils.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Action1;

/**
 * Adds the user id, app version and authorization headers to each request.
 */
public class HeaderInterceptor implements Interceptor {
	private static final String AUTHORIZATION = "Authorization";
	private static final String USERID = "userId";
	private static final String VERSION = "version";
	@Override
	public Response intercept(Chain chain) throws IOException {
		// The user id is read on every call, so each request carries whatever value is stored when
		// it is sent.
		String userid = SpUtils.getUserID();
		Request request = chain.request();

		Request.Builder builder = request.newBuilder();

		// Each Observable.just emits synchronously, so all three headers are added before proceed
		// is called.
		Observable.just(userid)
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {

						builder.addHeader(USERID,s);
					}
				});

		Observable.just(AppUtils.getVersionName())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {

						builder.addHeader("version",s);
					}
				});

		// The header value is the stored token_type, one space, then the access token; a type of
		// Bearer and a token of abc give "Bearer abc".
		Observable.just(SpUtils.keygetValue ("token_type")+" "+ SpUtils.getAccess_token())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
						builder.addHeader("Authorization",s);
					}
				});

		// Headers are added with addHeader, so any same-named header already on the request is
		// kept alongside the new one.
		return chain.proceed(builder.build());
	}
}
