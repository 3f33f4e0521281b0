// Stand-in for JMessage's Message (cn.jpush.im, not served): one chat message in a Conversation of
// the in-memory JMessageClient, with its sender, target, direction, status, read state and the
// callbacks that JMessageClient.sendMessage answers.
package cn.jpush.im.android.api.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id;
    private MessageContent content;
    private final UserInfo fromUser;
    private final ConversationType targetType;
    private final Object targetInfo;
    private final MessageDirect direct;
    private final long createTime;
    private MessageStatus status;
    private Long serverMessageId;
    private boolean haveRead;
    private int unreceiptCnt;
    private BasicCallback sendCompleteCallback;
    private ProgressUpdateCallback uploadProgressCallback;

    /** A message in one user's conversation; used by Conversation and JMessageClient. */
    public Message(MessageContent content, UserInfo fromUser, ConversationType targetType, Object targetInfo,
                   MessageDirect direct, MessageStatus status, long createTime) {
        this.id = NEXT_ID.getAndIncrement();
        this.content = content;
        this.fromUser = fromUser;
        this.targetType = targetType;
        this.targetInfo = targetInfo;
        this.direct = direct;
        this.status = status;
        this.createTime = createTime;
        this.haveRead = direct == MessageDirect.send;
    }

    public int getId() {
        return id;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public void setServerMessageId(Long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public MessageContent getContent() {
        return content;
    }

    void setContent(MessageContent content) {
        this.content = content;
    }

    public ContentType getContentType() {
        return content != null ? content.getContentType() : ContentType.unknown;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public String getFromAppKey() {
        return fromUser != null ? fromUser.getAppKey() : null;
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    /** The peer's UserInfo in a single chat, the GroupInfo in a group chat. */
    public Object getTargetInfo() {
        return targetInfo;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean haveRead() {
        return haveRead;
    }

    /**
     * Only sets the local flag and reports success at once on the calling thread, while JMessage's
     * setHaveRead sends a read receipt to the server and answers when that request ends.
     */
    public void setHaveRead(BasicCallback callback) {
        haveRead = true;
        if (callback != null) callback.gotResult(0, "Success");
    }

    /** How many receivers have not read it yet (counted only when a read receipt was asked for). */
    public int getUnreceiptCnt() {
        return unreceiptCnt;
    }

    public void setUnreceiptCnt(int unreceiptCnt) {
        this.unreceiptCnt = unreceiptCnt;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.sendCompleteCallback = callback;
    }

    public boolean isSendCompleteCallbackExists() {
        return sendCompleteCallback != null;
    }

    public BasicCallback getSendCompleteCallback() {
        return sendCompleteCallback;
    }

    public void setOnContentUploadProgressCallback(ProgressUpdateCallback callback) {
        this.uploadProgressCallback = callback;
    }

    public boolean isContentUploadProgressCallbackExists() {
        return uploadProgressCallback != null;
    }

    public ProgressUpdateCallback getUploadProgressCallback() {
        return uploadProgressCallback;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgid", id).put("serverMessageId", serverMessageId).put("contentType", getContentType().name())
                    .put("direct", direct.name()).put("status", status.name()).put("targetType", targetType.name())
                    .put("from", fromUser != null ? fromUser.getUserName() : null).put("createTime", createTime)
                    .put("extras", content != null ? new JSONObject(content.getExtras()) : null);
        } catch (JSONException ignored) {
            // keys are plain strings
        }
        return json.toString();
    }
}
