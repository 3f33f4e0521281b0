// Stand-in for JMessage's Conversation (cn.jpush.im, not served): one user's chat with a peer or a
// group in the in-memory JMessageClient; it keeps that chat's messages, oldest first.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Conversation {
    private final ConversationType type;
    private final Object targetInfo;
    private final List<Message> messages = new ArrayList<>();
    private int unreadCount;

    /** A conversation of the signed-in user; made by JMessageClient. */
    public Conversation(ConversationType type, Object targetInfo) {
        this.type = type;
        this.targetInfo = targetInfo;
    }

    public static Conversation createSingleConversation(String userName) {
        return JMessageClient.openConversation(ConversationType.single, userName, null);
    }

    public static Conversation createSingleConversation(String userName, String appKey) {
        return JMessageClient.openConversation(ConversationType.single, userName, appKey);
    }

    public static Conversation createGroupConversation(long groupId) {
        return JMessageClient.openConversation(ConversationType.group, String.valueOf(groupId), null);
    }

    public ConversationType getType() {
        return type;
    }

    /** "single_" + the peer's user name, or "group_" + the group id. */
    public String getId() {
        return type == ConversationType.single
                ? "single_" + ((UserInfo) targetInfo).getUserName()
                : "group_" + ((GroupInfo) targetInfo).getGroupID();
    }

    public String getTitle() {
        return type == ConversationType.single
                ? ((UserInfo) targetInfo).getDisplayName()
                : String.valueOf(((GroupInfo) targetInfo).getGroupID());
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public synchronized Message createSendMessage(MessageContent content) {
        Message message = new Message(content, JMessageClient.getMyInfo(), type, targetInfo,
                MessageDirect.send, MessageStatus.created, System.currentTimeMillis());
        messages.add(message);
        return message;
    }

    /** Adds a message that reached this conversation; counts it unread unless the chat is open. */
    public synchronized void addMessage(Message message, boolean unread) {
        messages.add(message);
        if (unread) unreadCount++;
    }

    /** Up to limit messages, newest first, skipping the offset newest ones. */
    public synchronized List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> result = new ArrayList<>();
        for (int i = messages.size() - 1 - offset; i >= 0 && result.size() < limit; i--) {
            result.add(messages.get(i));
        }
        return result;
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized Message getMessage(int messageId) {
        for (Message m : messages) {
            if (m.getId() == messageId) return m;
        }
        return null;
    }

    public synchronized boolean deleteMessage(int messageId) {
        Message m = getMessage(messageId);
        return m != null && messages.remove(m);
    }

    /** Replaces a sent message's content with a prompt that it was retracted. */
    public void retractMessage(Message message, BasicCallback callback) {
        boolean ok = message.getDirect() == MessageDirect.send && message.getStatus() == MessageStatus.send_success;
        if (ok) {
            message.setContent(new PromptContent("retracted"));
            JMessageClient.retracted(message);
        }
        if (callback != null) callback.gotResult(ok ? 0 : JMessageClient.ERROR_INVALID_STATE, ok ? "Success" : "message not sent");
    }

    public boolean updateMessageExtra(Message message, String key, Boolean value) {
        if (message.getContent() == null) return false;
        message.getContent().setBooleanExtra(key, value);
        return true;
    }

    public synchronized int getUnReadMsgCnt() {
        return unreadCount;
    }

    public synchronized boolean resetUnreadCount() {
        unreadCount = 0;
        return true;
    }
}
