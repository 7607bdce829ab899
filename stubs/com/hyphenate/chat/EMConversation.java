// Stand-in for the Hyphenate chat SDK (not served by any registry): a conversation with one peer.
package com.hyphenate.chat;

public class EMConversation {
    private final String userName;

    public EMConversation(String userName) {
        this.userName = userName;
    }

    /** 对方的用户名 */
    public String getUserName() {
        return userName;
    }
}
