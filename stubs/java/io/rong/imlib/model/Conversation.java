// Stand-in for the RongCloud IM SDK (not served; a chat service that can't be reached here): a
// conversation with one target and the messages sent in it.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private String conversationTitle;
    private final List<String> messages = new ArrayList<String>();

    public Conversation(ConversationType conversationType, String targetId, String conversationTitle) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    /**
     * RongIM's Conversation holds no message list. This stub keeps the messages sent in it here,
     * in memory only.
     */
    public List<String> getMessages() {
        return messages;
    }
}
