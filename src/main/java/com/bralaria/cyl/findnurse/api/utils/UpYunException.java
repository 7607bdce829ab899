/*
 * Checked exception carrying the message of a failed UpYun policy build or upload.
 */
package com.bralaria.cyl.findnurse.api.utils;

/**
 * 又拍云上传失败
 */
public class UpYunException extends Exception {

    public UpYunException(String message) {
        super(message);
    }
}
