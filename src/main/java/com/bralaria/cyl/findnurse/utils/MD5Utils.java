/*
 * Hashes bytes with the platform MessageDigest and renders the 16-byte digest as hex, two
 * characters per byte, high nibble first; doubleMd5crypt hashes the hex text of a first digest
 * again.
 */
package com.bralaria.cyl.findnurse.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @描述: MD5 摘要，结果为 32 位小写十六进制
 */
public class MD5Utils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            char[] str = new char[md.length * 2];
            for (int i = 0; i < md.length; i++) {
                // The byte is sign-extended when promoted, so the mask is needed: 0xAB becomes
                // 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, and & 0xf leaves 10, written 'a'.
                str[i * 2] = HEX_DIGITS[md[i] >>> 4 & 0xf];
                str[i * 2 + 1] = HEX_DIGITS[md[i] & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            // every Java platform provides MD5
            throw new IllegalStateException(e);
        }
    }

    /**
     * 两次 MD5：md5(md5(s))，按 UTF-8 取字节
     */
    public static String doubleMd5crypt(String s) {
        String once = getMessageDigest(s.getBytes(StandardCharsets.UTF_8));
        // The second round hashes the 32 hex characters, not the raw 16 digest bytes, so the
        // result differs from hashing the digest bytes directly.
        return getMessageDigest(once.getBytes(StandardCharsets.UTF_8));
    }
}
