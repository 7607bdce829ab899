/*
 * Sends one local file to UpYun through the form upload API and returns the stored path. upload
 * builds a multipart body of policy, signature and file and posts it synchronously through one
 * shared OkHttp client. A missing file, a network or JSON error, or a rejected answer all become
 * UpYunException.
 */
package com.bralaria.cyl.findnurse.api;

import com.bralaria.cyl.findnurse.api.utils.UpYunException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 旧版页面的又拍云表单上传：把策略、签名和文件以 multipart 表单 POST 到空间的表单上传地址，
 * 返回又拍云保存的路径（调用处再在前面加上各自的 CDN 域名）。在后台线程调用。
 */
public class Uploader {

    /** 又拍云表单上传地址，后面接空间名 */
    private static final String HOST = "http://v0.api.upyun.com/";

    /**
     * Shared by all uploads so connections are pooled. The longer read and write limits leave room
     * for large files.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * @param policy    UpYunUtils.makePolicy 生成的策略
     * @param signature UpYunUtils.signature 生成的签名
     * @param bucket    空间名
     * @param filePath  本地文件路径
     * @return 上传后文件的路径，如 /test/1500000000000.jpg
     */
    public static String upload(String policy, String signature, String bucket, String filePath) throws UpYunException {
        File file = new File(filePath);
        if (!file.isFile()) {
            throw new UpYunException("文件不存在：" + filePath);
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("policy", policy)
                .addFormDataPart("signature", signature)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(HOST + bucket).post(body).build();
        // execute blocks until the answer arrives, so this must run off the main thread, and the
        // try closes the response. An empty body fails JSON parsing and is reported like any other
        // error.
        try (Response response = CLIENT.newCall(request).execute()) {
            String answer = response.body() == null ? "" : response.body().string();
            JSONObject json = new JSONObject(answer);
            // Without a code field the HTTP status stands in, so a 200 answer with no code passes.
            // A missing url then fails in getString.
            if (!response.isSuccessful() || json.optInt("code", response.code()) != 200) {
                throw new UpYunException(json.optString("message", "上传失败：" + response.code()));
            }
            return json.getString("url");
        } catch (IOException | JSONException e) {
            throw new UpYunException(e.getMessage());
        }
    }
}
