/*
 * Builds one shared OkHttp client and one Retrofit instance when the class loads, and hands out
 * service proxies made from them through static getters. The constructor order matters: the client
 * must exist before Retrofit is built with it, and Retrofit must exist before create is called on
 * it. This way every service field is set before getInstance can first return.
 */
package com.bralaria.cyl.findnurse.http;

import com.bralaria.cyl.findnurse.http.converter.CustomGsonConverterFactory;
import com.bralaria.cyl.findnurse.http.converter.NobodyConverterFactory;
import com.bralaria.cyl.findnurse.http.interceptor.AddCookiesInterceptor;
import com.bralaria.cyl.findnurse.http.interceptor.HeaderInterceptor;
import com.bralaria.cyl.findnurse.http.interceptor.ReceivedCookiesInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 *@describe: 初始化web服务, 包括配置okhttp,retrofit, 生成api接口实例
 */
public class IApiWrapper{

    /**
     * Created eagerly during class initialization, so every caller gets the same fully built
     * instance.
     */
    private static IApiWrapper mInstance = new IApiWrapper();
    //连接超时时间
    private static final int DEFAULT_TIMEOUT = 10;

    private Retrofit mRetrofit;
    private IApiService mApiService;
    private IExpertService mExpertService;
    private OkHttpClient mOkHttpClient;


    //获取api interface object
    public static IApiWrapper getInstance() {
        return mInstance;
    }

    public static IApiService getApiService() {
        return getInstance().mApiService;
    }

    public static IExpertService getExpertService() {
        return getInstance().mExpertService;
    }
    private IApiWrapper() {
        //创建okhttp
        createOkClient();
        //创建retrofit
        createRetrofit();
        //创建api实例
        createApi();
        //创建专家实例
        createExpertService();
    }

    protected void createOkClient() {
        // Application interceptors see each request in the order they were added: header handling,
        // then outgoing cookies, then received-cookie handling. Responses pass back through them
        // in reverse order.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new AddCookiesInterceptor())
                .addInterceptor(new ReceivedCookiesInterceptor())
                .build();
    }

    protected void createRetrofit() {
        // Date fields are written and read as year-month-day hours:minutes:seconds, and null
        // fields are written as JSON null instead of being left out.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .serializeNulls()
                .create();

        // Retrofit asks converter factories in the order they were added and uses the first one
        // that accepts a type. The scalars factory therefore handles String and primitive results
        // before any Gson factory, and the plain Gson factory only gets types the two custom
        // factories decline. The base URL comes from the findnurse.api.base system property and
        // falls back to a built-in default.
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addConverterFactory(NobodyConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(System.getProperty("findnurse.api.base", "https://api.service.example"))
                .build();
    }

    public Retrofit getRetrofit(){
        return mRetrofit;
    }

    private void createApi() {
        mApiService = mRetrofit.create(IApiService.class);
    }

    private void createExpertService() {
        mExpertService = mRetrofit.create(IExpertService.class);
    }


}
