/*
 * Provides an InputFilter that vets each piece of typed or pasted text before the field takes it.
 */
package com.bralaria.cyl.findnurse.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * @描述: 输入框过滤
 */
public class EditTextFilterUtils {

    /**
     * 拒绝含表情的输入，并提示 toast 文字
     */
    public static class EmojiFilter implements InputFilter {

        private String toast;

        public EmojiFilter(String toast) {
            this.toast = toast;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the incoming slice source[start, end) is tested, not the text already in the
            // field; returning "" drops the whole insertion, null keeps it unchanged.
            if (RexTest.containsEmoji(source.subSequence(start, end).toString())) {
                ToastUtils.showToast(toast);
                return "";
            }
            return null;
        }
    }
}
