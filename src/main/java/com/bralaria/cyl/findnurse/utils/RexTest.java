/*
 * Static checks on text input. Anchored regex tests cover mobile numbers, passwords, names, single
 * letters and single Han characters. There is also a tag stripper, an ID number check that
 * delegates to IdCardUtil, and two emoji detectors that scan in different ways. The pattern checks
 * other than isEmoji use matches(), so the whole string must fit the pattern.
 */
package com.bralaria.cyl.findnurse.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RexTest {
    /**
     * 手机号码
     */
    public static final String REGEX_MOBILE = "^1[123456789]\\d{9}$";
    /**
     * 纯字母或数字,8-16位
     */
    public static final String REGEX_PASSWORD = "^[a-zA-Z0-9]{8,16}$";

    /**
     * 限制中英文以及一些中文标点符号
     */
    public static final String REGEX_NAME = "^[a-zA-Z0-9_\u4e00-\u9fa5\uff0c\u3002\u3001\uff1b\u2018\u3010\u3011\u3001\uff01\uff1f,.;:?!\uff5e\uff02\uff07\uff40\u2018\u2019\u201c\u201d\u2026\u00b7\u00a8\u2014\u02c9\\-\u300a\u300b\u300c\u300d~@#\uffe5%\u2026\u2026&$*\uff08\uff09{}\u300a\u300b<>\u2019\uff1a\uff1b\u201c|/]+$";

    /**
     * 判断密码是否符合规则：纯字母或数字,8-16位
     */
    public static boolean isPassword(String input) {
        // Example: "abc12345" passes, while "abc1234" (7 chars) or "abc_12345" fails.
        return Pattern.matches(REGEX_PASSWORD, input);
    }


    /**
     * 判断手机号码是否符合规则：正确的手机号码
     */
    public static boolean isPhone(String input) {
        // Needs exactly 11 digits: a 1, a digit from 1 to 9, then nine more; "13812345678" passes
        // and "10812345678" fails.
        return Pattern.matches(REGEX_MOBILE, input);
    }


    /**
     * 判断输入的字符是否符合规则：限制中英文以及一些中文标点符号
     */
    public static boolean isName(String name) {
        Pattern p = Pattern.compile(REGEX_NAME);
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * 去除字符串中的 html 标签
     */
    public static String removeLabel(String html) {

        // Tags are stripped first, then entities are replaced. For example "<b>a&nbsp;b</b>\n"
        // becomes "a b".
        String regEx_html = "<[^>]*>";
        String regEx_space = "&nbsp;";
        String regEx_fuhao = "&quot;";
        // Only \n is removed, so a \r from CRLF text stays.
        String regEx_huanhang = "\n";
        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        html = p_html.matcher(html).replaceAll("");
        html = html.replaceAll(regEx_space, " ");
        html = html.replaceAll(regEx_fuhao, "\"");

        html = html.replaceAll(regEx_huanhang, "");
        return html;

    }

    /**
     * 判断字符串是否为单个字母
     */
    public static boolean letter(String aa) {
        // matches() needs the whole string to be that one character, so "ab" and "" both return
        // false.
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        boolean match = pattern.matcher(aa).matches();
        return match;
    }

    /**
     * 判断字符串是否为单个汉字
     */
    public static boolean Hanzi(String str) {
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        boolean match = pattern.matcher(str).matches();
        return match;
    }

    /**
     * 校验身份证
     */
    public static boolean isRealIDCard(String idCardNo) {
        if (idCardNo == null) {
            return false;
        }
        IdCardUtil idCardInfo = new IdCardUtil(idCardNo);
        // Only a result of 0 from isCorrect counts as valid; null input returns false before any
        // parsing.
        return idCardInfo.isCorrect() == 0 ? true : false;
    }

    /**
     * 是否包含emoji表情
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (0xd800 <= codePoint && codePoint <= 0xdbff) {
                //高位代理，与下一个字符组成完整码点
                if (len > 1 && i < len - 1) {
                    int uc = (codePoint - 0xd800) * 0x400 + (source.charAt(i + 1) - 0xdc00) + 0x10000;
                    if (0x1d000 <= uc && uc <= 0x1f77f) {
                        return true;
                    }
                }
            } else {
                // BMP characters are matched against fixed ranges and single values, with 0x263B
                // excluded from the 0x2100 to 0x27FF block.
                if (0x2100 <= codePoint && codePoint <= 0x27ff && codePoint != 0x263b) {
                    return true;
                }
                if (0x2b05 <= codePoint && codePoint <= 0x2b07) {
                    return true;
                }
                if (0x2934 <= codePoint && codePoint <= 0x2935) {
                    return true;
                }
                if (0x3297 <= codePoint && codePoint <= 0x3299) {
                    return true;
                }
                if (codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d || codePoint == 0x3030
                        || codePoint == 0x2b55 || codePoint == 0x2b1c || codePoint == 0x2b1b || codePoint == 0x2b50
                        || codePoint == 0x231a) {
                    return true;
                }
                //后跟组合用键帽符号
                if (len > 1 && i < len - 1 && source.charAt(i + 1) == 0x20e3) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isEmoji(String string) {
        // Unlike containsEmoji, this uses find(), so any one match anywhere returns true; the
        // surrogate-pair ranges cover code points U+1F000 to U+1F7FF, plus U+2600 to U+27FF.
        return Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE).matcher(string).find();
    }
}
