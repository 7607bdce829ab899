// Stand-in for the NetEase NERtc SDK (not served by any registry): advanced engine parameters (the app sets none).
package com.netease.lava.nertc.sdk;

public class NERtcParameters {
}
