package com.bralaria.cyl.findnurse.utils;

import android.app.Activity;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

/**
 * @描述: 从相册选图，结果回到 onActivityResult(requestCode)，用 Matisse.obtainPathResult(data) 读取路径
 */
public class ChooseImageUtils {

    /**
     * @param maxSelectable 最多选几张
     * @param capture       是否在相册中提供拍照入口；系统相册没有这个入口，拍照由各页面自己的 openCamera 完成
     * @param requestCode   请求码
     */
    public static void choose(Activity activity, int maxSelectable, boolean capture, int requestCode) {
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .maxSelectable(maxSelectable)
                .forResult(requestCode);
    }
}
