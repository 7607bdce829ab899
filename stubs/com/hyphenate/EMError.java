// Stand-in for the Hyphenate chat SDK (not served by any registry): error codes of the chat client.
package com.hyphenate;

public class EMError {
    /** 网络错误 */
    public static final int NETWORK_ERROR = 2;
    /** 用户已存在 */
    public static final int USER_ALREADY_EXIST = 203;
    /** 无法连接聊天服务器 */
    public static final int SERVER_NOT_REACHABLE = 300;
}
