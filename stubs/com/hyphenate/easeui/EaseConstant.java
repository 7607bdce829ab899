// Stand-in for the Hyphenate EaseUI kit (not served by any registry): argument keys and values of the chat screen.
package com.hyphenate.easeui;

public class EaseConstant {
    /** 会话类型参数 */
    public static final String EXTRA_CHAT_TYPE = "chatType";
    /** 对方用户名参数 */
    public static final String EXTRA_USER_ID = "userId";
    /** 单聊 */
    public static final int CHATTYPE_SINGLE = 1;
}
