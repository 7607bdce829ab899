/*
 * Holds one constant, MD5_KEY, the key text for MD5 hashing.
 */
package com.bralaria.cyl.findnurse.constant;

public interface IkeyConstant {
    /**
     * md5加密秘钥
     */
    String MD5_KEY = "";
}
