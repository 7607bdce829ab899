/*
 * Passes the string straight to MD5Utils.doubleMd5crypt and returns its result unchanged.
 */
package com.bralaria.cyl.findnurse.other;

import com.bralaria.cyl.findnurse.utils.MD5Utils;

/**
 * 旧版页面的密码加密，交给 MD5Utils
 */
public class MD5Encryption {

    public static String doubleMd5crypt(String s) {
        return MD5Utils.doubleMd5crypt(s);
    }
}
