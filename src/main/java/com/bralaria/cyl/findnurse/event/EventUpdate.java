/*
 * Hands a File reference to receivers; the constructor stores it as given, with no null check.
 */
package com.bralaria.cyl.findnurse.event;

import java.io.File;

/**
 * 新版本安装包下载完成
 */
public class EventUpdate {
    private File apkFile;

    public EventUpdate(File apkFile) {
        this.apkFile = apkFile;
    }

    public File getApkFile() {
        return apkFile;
    }
}
