/*
 * Exposes the same emoji InputFilter under another class name, with no behaviour of its own.
 */
package com.bralaria.cyl.findnurse.utils;

/**
 * 与 EditTextFilterUtils 相同的输入过滤
 */
public class FilterUtil {

    public static class EmojiFilter extends EditTextFilterUtils.EmojiFilter {

        public EmojiFilter(String toast) {
            super(toast);
        }
    }
}
