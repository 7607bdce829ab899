// Stand-in for the Hyphenate chat SDK (not served by any registry): the local conversations; with no chat server none ever arrive.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    EMChatManager() {
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** 删除会话；本地不保存消息，deleteMessages 没有额外作用 */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        return conversations.remove(username) != null;
    }
}
