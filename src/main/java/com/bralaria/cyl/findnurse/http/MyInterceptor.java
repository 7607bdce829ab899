/*
 * Inspects each successful HTTP response and, for a logged-in user whose response carries result
 * code 103, posts a refresh_token grant to the stored token endpoint and saves the tokens that
 * come back. Reading the body consumes it, so the response is rebuilt around the same text before
 * it is returned. Failed responses pass through untouched.
 */
package com.bralaria.cyl.findnurse.http;

import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.model.OidcTokenModel;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * For logged-in users, any successful response whose result code is 103 starts an asynchronous
 * token refresh. The response itself is passed on.
 */
public class MyInterceptor implements Interceptor {
    /**
     * For example, "resultcode": "103" and "resultcode":103 match, but "resultcode":"1030" does
     * not, because \b requires the digits to end after 103.
     */
    private static final Pattern RESULT_CODE_103 = Pattern.compile("\"resultcode\"\\s*:\\s*\"?103\\b");

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Response response = chain.proceed(request);

        LogUtils.dNormal("MyInterceptor");
        if (response.isSuccessful()) {


            // string() reads and closes the body, so the response is rebuilt below from this text;
            // the body is read even when the user is logged out.
            String string = response.body().string();
            if (SpUtils.getLoginStatus()) {
                LogUtils.dNormal("isSuccessful");
                // Only the resultcode field counts, as text or number; "103" elsewhere in the
                // body (an id, a time) does not start a refresh.
                if (RESULT_CODE_103.matcher(string).find()) {

                    String url = SpUtils.keygetValue("token_endpoint");
                    LogUtils.dNormal("url+=+"+url);
                    // A new client carries no interceptors, so the refresh reply is not itself
                    // scanned for 103.
                    OkHttpClient client = new OkHttpClient();
                    FormBody formBody = new FormBody.Builder()
                            .add("client_id", "YOUR_CLIENT_ID")
                            .add("grant_type", "refresh_token")
                            .add("refresh_token", SpUtils.getRefresh_token())
                            .build();


                    Call call = client.newCall(new Request.Builder()
                            .url(url)
                            .post(formBody)
                            .build());
                    // enqueue returns at once; each matching response starts its own refresh, and
                    // concurrent refreshes are not merged.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed refresh is only logged, and the stored tokens stay as they
                            // were.
                            LogUtils.dNormal("onFailure" + e.toString() + "getMessage" + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String string = response.body().string();
                            LogUtils.dNormal("url===" + url);

                            // Only a reply whose text contains access_token is parsed; any other
                            // reply leaves storage unchanged.
                            if (string.indexOf("access_token") != -1) {

                                OidcTokenModel model = new Gson().fromJson(string, OidcTokenModel.class);
                                SpUtils.putIdToken(model.id_token);
                                SpUtils.putAccess_token(model.access_token);
                                SpUtils.putRefresh_token(model.refresh_token);
                                SpUtils.keyputValue("token_type", model.token_type);
                            }
                        }
                    });
                }
            }


            // The new body keeps the original content type and the text already read, so callers
            // further up still receive the full body.
            MediaType mediaType = response.body().contentType();
            Response build = response.newBuilder()
                    .body(ResponseBody.create(mediaType, string))
                    .build();

            return build;

        }
        return response;

    }
}
