// Stand-in for the NetEase NERtc SDK (not served by any registry): extra data of a remote user's leave.
package com.netease.lava.nertc.sdk;

public class NERtcUserLeaveExtraInfo {
}
