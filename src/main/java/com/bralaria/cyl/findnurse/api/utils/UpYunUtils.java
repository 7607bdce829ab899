/*
 * Builds the two form fields an UpYun upload needs. The first is a Base64 JSON policy naming the
 * bucket, save key and expiry time. The second is an MD5 signature over a string the caller
 * assembles.
 */
package com.bralaria.cyl.findnurse.api.utils;

import android.util.Base64;

import com.bralaria.cyl.findnurse.utils.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 又拍云表单上传的策略与签名
 */
public class UpYunUtils {

    /**
     * @param saveKey    文件保存路径
     * @param expiration 策略有效期，单位秒
     * @param bucket     空间名
     * @return Base64 编码的策略 JSON
     */
    public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
        try {
            JSONObject policy = new JSONObject();
            policy.put("bucket", bucket);
            policy.put("save-key", saveKey);
            // The expiry is absolute Unix seconds: at 1,500,000,000 seconds now and expiration 600
            // it becomes 1,500,000,600.
            policy.put("expiration", System.currentTimeMillis() / 1000 + expiration);
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the form
            // field.
            return Base64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new UpYunException(e.getMessage());
        }
    }

    /**
     * @param source 策略 + "&" + 表单密钥
     * @return MD5 签名
     */
    public static String signature(String source) {
        return MD5Utils.getMessageDigest(source.getBytes(StandardCharsets.UTF_8));
    }
}
