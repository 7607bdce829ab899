/*
 * Masks a phone number for display; only input of exactly 11 characters changes, and null comes
 * back as null.
 */
package com.bralaria.cyl.findnurse.utils;

/**
 * @描述: 手机号显示
 */
public class IsMobileNumber {

    /**
     * 隐藏 11 位手机号的中间四位：13812345678 → 138****5678；其他长度原样返回
     */
    public static String subPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
