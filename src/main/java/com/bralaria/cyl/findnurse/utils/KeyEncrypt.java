/*
 * Undoes a chained XOR in place and returns the same array; null or empty input comes back
 * unchanged.
 */
package com.bralaria.cyl.findnurse.utils;

public class KeyEncrypt {

    public static byte[] decrypt(byte[] key) {
        if (key == null || key.length == 0) return key;
        // Runs from the end so key[i - 1] is still the input byte when it is used.
        for (int i = key.length - 1; i > 0; i--) {
            key[i] = (byte) (key[i] ^ key[i - 1]);
        }
        key[0] = (byte) (key[0] ^ 0x12);
        return key;
    }
}
