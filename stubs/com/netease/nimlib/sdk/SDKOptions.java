// Stand-in for the NetEase NIM SDK (not served by any registry): NIM init options (null means defaults).
package com.netease.nimlib.sdk;

public class SDKOptions {
}
