/*
 * Puts plain text on the system clipboard under the label "Label". It returns true on success and
 * false if any step throws, for instance with a null context or no clipboard service.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Describe:Utils
 */
public class Copy {

    /**
     * 将String类型的数据复制到粘贴板
     */
    public static boolean copyString(Context context, String str){
        try {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", str);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
