// Stand-in for the NetEase NERtc SDK (not served by any registry): engine init options.
package com.netease.lava.nertc.sdk;

public class NERtcOption {
    /** 日志级别 */
    public int logLevel;
}
