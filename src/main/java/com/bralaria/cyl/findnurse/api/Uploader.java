package com.bralaria.cyl.findnurse.api;

import com.bralaria.cyl.findnurse.api.utils.UpYunException;

/**
 * 旧版页面的又拍云表单上传。又拍云是外部服务，本工程没有它的空间与密钥（调用处都是占位值），
 * 所以上传总是失败，由调用处按失败处理。
 */
public class Uploader {

    /**
     * @return 上传后文件的路径；本实现不返回，总抛出 UpYunException
     */
    public static String upload(String policy, String signature, String bucket, String filePath) throws UpYunException {
        throw new UpYunException("UpYun upload is not available");
    }
}
