/*
 * A single public int field, written by the sender before posting.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 安装包下载进度（百分比），-1 表示下载失败。
 */
public class EventProgress {
    public int progressFraction;
}
