/*
 * Queries the SMS inbox provider for bodies newest first, reads only the first row and returns the
 * first 4-to-6-digit run in it.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @描述: 从收件箱最新一条短信中读出验证码（需要 READ_SMS 权限）
 */
public class GetSMSUtil {

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    /** 4 到 6 位连续数字 */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    /**
     * @return 验证码；没有短信、短信中没有验证码或无权读取时为空字符串
     */
    public static String getSmsInPhone(Context context) {
        try (Cursor cursor = context.getContentResolver().query(SMS_INBOX, new String[]{"body"}, null, null, "date desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                Matcher matcher = CODE.matcher(cursor.getString(0));
                if (matcher.find()) {
                    return matcher.group();
                }
            }
        } catch (SecurityException e) {
            // A missing READ_SMS permission surfaces as SecurityException and is logged, ending in
            // the empty result.
            LogUtils.eNormal("GetSMSUtil", e.toString());
        }
        return "";
    }
}
