/*
 * Validates an 18-character ID number in three steps, stopping at the first failure: format, birth
 * date, then the weighted check character. isCorrect returns 0 for a valid number or the code of
 * the step that failed.
 */
package com.bralaria.cyl.findnurse.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @描述: 18 位居民身份证号校验（GB 11643）
 */
public class IdCardUtil {

    private static final int CORRECT = 0;
    /** 不是 17 位数字加一位数字或 X */
    private static final int ERROR_FORMAT = 1;
    /** 出生日期不存在或晚于今天 */
    private static final int ERROR_BIRTHDAY = 2;
    /** 校验码不符 */
    private static final int ERROR_CHECK_CODE = 3;

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private String idCardNo;

    public IdCardUtil(String idCardNo) {
        // Trimming and upper-casing let surrounding spaces and a trailing lowercase x pass.
        this.idCardNo = idCardNo.trim().toUpperCase();
    }

    public int isCorrect() {
        if (!idCardNo.matches("\\d{17}[0-9X]")) {
            return ERROR_FORMAT;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
        // into March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(idCardNo.substring(6, 14));
            if (birthday.after(new Date())) {
                return ERROR_BIRTHDAY;
            }
        } catch (ParseException e) {
            return ERROR_BIRTHDAY;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCardNo.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: if the weighted sum of the first 17 digits is 255, 255 % 11 = 2, so the last
        // character must be X.
        return CHECK_CODES[sum % 11] == idCardNo.charAt(17) ? CORRECT : ERROR_CHECK_CODE;
    }
}
