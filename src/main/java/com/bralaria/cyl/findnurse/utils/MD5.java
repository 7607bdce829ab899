/*
 * Delegates to MD5Utils, so both return the same digest string.
 */
package com.bralaria.cyl.findnurse.utils;

/**
 * 旧版页面使用的 MD5，交给 MD5Utils
 */
public class MD5 {

    public static String getMessageDigest(byte[] buffer) {
        return MD5Utils.getMessageDigest(buffer);
    }
}
