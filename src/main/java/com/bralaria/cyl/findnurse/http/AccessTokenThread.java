/*
 * Keeps the stored tokens fresh from a background thread. Each pass posts a refresh_token grant to
 * the token endpoint saved in SpUtils. An asynchronous callback then writes the returned id,
 * access and refresh tokens and the token type back into SpUtils. Other code reads the new tokens
 * from SpUtils, not from this thread.
 */
package com.bralaria.cyl.findnurse.http;

import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.model.OidcTokenModel;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AccessTokenThread extends Thread{
    public static String ACCESS_TOKEN_VAL;

    @Override
    public void run() {
        // The first refresh runs as soon as the thread starts. An interrupt only cuts the current
        // sleep short and the loop carries on, so it brings the next refresh forward rather than
        // ending the thread.
        while (true){
            // 每天刷新一次token
            getRefreshToken();
            try {
                // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, which still fits in an int.
                Thread.sleep(24 * 60 * 60 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void getRefreshToken(){
        OkHttpClient httpClient = new OkHttpClient();
        final String url = SpUtils.keygetValue("token_endpoint");

        FormBody formBody = new FormBody.Builder()
                .add("client_id", "YOUR_CLIENT_ID")
                .add("grant_type", "refresh_token")
                .add("refresh_token", SpUtils.getRefresh_token())
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        final Call call = httpClient.newCall(request);

        // enqueue returns at once, so run starts its sleep before the response arrives. A failed
        // call is only logged, and the stored tokens stay as they were.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.dNormal("onFailure"+e.toString()+"getMessage"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseDate = response.body().string();

                // The body is parsed and stored only if its text contains "access_token", so
                // replies without it leave every stored token untouched.
                if (responseDate.indexOf("access_token") != -1) {
                    LogUtils.dNormal("url===" + url);
                    OidcTokenModel wechatLoginModel = new Gson().fromJson(responseDate, OidcTokenModel.class);
                    SpUtils.putIdToken(wechatLoginModel.id_token);
                    SpUtils.putAccess_token(wechatLoginModel.access_token);
                    SpUtils.putRefresh_token(wechatLoginModel.refresh_token);
                    SpUtils.keyputValue("token_type", wechatLoginModel.token_type);
                }

            }
        });
    }
}
