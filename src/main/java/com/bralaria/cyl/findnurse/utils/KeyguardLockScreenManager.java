/*
 * The constructor ignores its context; the class has no fields or methods.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.Context;

/**
 * @描述: 系统锁屏密码验证（指纹的替代方式）。指纹页只创建它，尚未调用任何验证方法。
 */
public class KeyguardLockScreenManager {

    public KeyguardLockScreenManager(Context context) {
    }
}
