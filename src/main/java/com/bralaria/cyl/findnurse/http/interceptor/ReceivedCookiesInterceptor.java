package com.bralaria.cyl.findnurse.http.interceptor;

import com.bralaria.cyl.findnurse.cache.SpUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stores the cookies a response sets, for AddCookiesInterceptor to send with later requests.
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    /**
     * Only name=value pairs are kept (attributes such as Path or Expires are dropped), joined with
     * "; " as a Cookie header wants them. A response without Set-Cookie keeps the stored cookie.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> setCookies = response.headers("Set-Cookie");
        if (!setCookies.isEmpty()) {
            StringBuilder cookie = new StringBuilder();
            for (String setCookie : setCookies) {
                int end = setCookie.indexOf(';');
                if (cookie.length() > 0) {
                    cookie.append("; ");
                }
                cookie.append(end == -1 ? setCookie : setCookie.substring(0, end));
            }
            SpUtils.putCookie(cookie.toString());
        }
        return response;
    }
}
