// Stand-in for JMessage's MessageReceiptStatusChangeEvent (cn.jpush.im, not served): receivers read
// messages that asked for a read receipt; each meta gives a message's new unread count.
package cn.jpush.im.android.api.event;

import java.util.List;

import cn.jpush.im.android.api.model.Conversation;

public class MessageReceiptStatusChangeEvent {

    public static class MessageReceiptMeta {
        private final long serverMsgId;
        private final int unReceiptCnt;

        public MessageReceiptMeta(long serverMsgId, int unReceiptCnt) {
            this.serverMsgId = serverMsgId;
            this.unReceiptCnt = unReceiptCnt;
        }

        public long getServerMsgId() {
            return serverMsgId;
        }

        public int getUnReceiptCnt() {
            return unReceiptCnt;
        }
    }

    private final Conversation conversation;
    private final List<MessageReceiptMeta> messageReceiptMetas;

    public MessageReceiptStatusChangeEvent(Conversation conversation, List<MessageReceiptMeta> metas) {
        this.conversation = conversation;
        this.messageReceiptMetas = metas;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public List<MessageReceiptMeta> getMessageReceiptMetas() {
        return messageReceiptMetas;
    }
}
