// Stand-in for JMessage's ConversationRefreshEvent (cn.jpush.im, not served): a conversation's
// messages changed in bulk, e.g. after messages were synced in.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

public class ConversationRefreshEvent {

    public enum Reason {
        MSG_ROAMING_COMPLETE, CONVERSATION_INFO_UPDATED
    }

    private final Conversation conversation;
    private final Reason reason;

    public ConversationRefreshEvent(Conversation conversation, Reason reason) {
        this.conversation = conversation;
        this.reason = reason;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Reason getReason() {
        return reason;
    }
}
