// Stand-in for JMessage's JMessageClient (cn.jpush.im, not served): an in-memory IM service for
// this process. It keeps registered users, groups and each user's conversations; a sent message is
// stored in the sender's conversation, a copy goes to each receiver's conversation, and the
// completion callback is answered. A message that reaches the signed-in user is delivered to the
// registered event receivers as a MessageEvent (methods onEvent run off the main thread,
// onEventMainThread on it); messages that came while a user was signed out arrive at sign-in as
// OfflineMessageEvent. Result codes the app reads are the ones below.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    public static final int ERROR_USER_NOT_EXIST = 801003;
    public static final int ERROR_WRONG_PASSWORD = 801004;
    public static final int ERROR_NOT_INITED = 871308;
    public static final int ERROR_NOT_LOGIN = 871300;
    public static final int ERROR_USER_EXISTS = 898001;
    public static final int ERROR_GROUP_NOT_EXIST = 898002;
    public static final int ERROR_INVALID_STATE = 871301;

    private static final String TAG = "JMessageClient";
    private static final String LOCAL_APP_KEY = "local";
    private static final String DEFAULT_PASSWORD = "123456";

    private static Context appContext;
    private static boolean debugMode;
    private static int notificationFlag;

    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<Long, GroupInfo> groups = new HashMap<>();
    /** Each user's conversations by conversation id. */
    private static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    /** Messages that reached a user who was signed out, by user and conversation id. */
    private static final Map<String, Map<String, List<Message>>> offline = new HashMap<>();
    private static final AtomicLong nextServerId = new AtomicLong(1);

    private static String myName;
    private static String openConversationId;

    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    private static final ExecutorService eventThread = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * msgRoaming is ignored here. In the real client it turns on syncing a user's past messages
     * from the server.
     */
    public static void init(Context context, boolean msgRoaming) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * The flag is only stored: nothing here reads it and no notification is ever shown. In the
     * real client it chooses how received messages are notified.
     */
    public static void setNotificationFlag(int flag) {
        notificationFlag = flag;
    }

    // ---- accounts ----

    public static void register(String userName, String password, BasicCallback callback) {
        register(userName, password, null, callback);
    }

    public static synchronized void register(String userName, String password, RegisterOptionalUserInfo optional,
                                             BasicCallback callback) {
        if (appContext == null) {
            answer(callback, ERROR_NOT_INITED, "not initialized");
            return;
        }
        if (users.containsKey(userName)) {
            answer(callback, ERROR_USER_EXISTS, "user exist");
            return;
        }
        UserInfo user = new UserInfo(userName, LOCAL_APP_KEY);
        if (optional != null) {
            user.setNickname(optional.getNickname());
            user.setAvatar(optional.getAvatar());
        }
        users.put(userName, user);
        // The service refuses empty passwords; an account registered without one gets the
        // service's default password, the one the app falls back to at sign-in.
        passwords.put(userName, password == null || password.isEmpty() ? DEFAULT_PASSWORD : password);
        log("register " + userName);
        answer(callback, 0, "Success");
    }

    public static synchronized void login(String userName, String password, BasicCallback callback) {
        if (appContext == null) {
            answer(callback, ERROR_NOT_INITED, "not initialized");
            return;
        }
        if (!users.containsKey(userName)) {
            answer(callback, ERROR_USER_NOT_EXIST, "user not exist");
            return;
        }
        if (!String.valueOf(passwords.get(userName)).equals(password)) {
            answer(callback, ERROR_WRONG_PASSWORD, "invalid password");
            return;
        }
        myName = userName;
        log("login " + userName);
        answer(callback, 0, "Success");
        Map<String, List<Message>> waiting = offline.remove(userName);
        if (waiting != null) {
            for (Map.Entry<String, List<Message>> e : waiting.entrySet()) {
                post(new OfflineMessageEvent(conversationsOf(userName).get(e.getKey()), e.getValue()));
            }
        }
    }

    public static synchronized void logout() {
        log("logout " + myName);
        myName = null;
        openConversationId = null;
    }

    public static synchronized UserInfo getMyInfo() {
        return myName != null ? users.get(myName) : null;
    }

    /**
     * Only nickname and avatar are copied, and any other field answers success without changing
     * anything. The real client also updates fields such as signature or gender.
     */
    public static synchronized void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        UserInfo me = getMyInfo();
        if (me == null) {
            answer(callback, ERROR_NOT_LOGIN, "not logged in");
            return;
        }
        if (field == UserInfo.Field.nickname) {
            me.setNickname(info.getNickname());
        } else if (field == UserInfo.Field.avatar) {
            me.setAvatar(info.getAvatar());
        }
        answer(callback, 0, "Success");
    }

    public static synchronized void getUserInfo(String userName, GetUserInfoCallback callback) {
        final UserInfo user = users.get(userName);
        mainHandler.post(() -> {
            if (user != null) {
                callback.gotResult(0, "Success", user);
            } else {
                callback.gotResult(ERROR_USER_NOT_EXIST, "user not exist", null);
            }
        });
    }

    // ---- groups ----

    public static synchronized void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        final GroupInfo group = groups.get(groupId);
        mainHandler.post(() -> {
            if (group != null) {
                callback.gotResult(0, "Success", group);
            } else {
                callback.gotResult(ERROR_GROUP_NOT_EXIST, "group not exist", null);
            }
        });
    }

    /** Adds registered users to a group and tells its members with a group_member_added message. */
    public static synchronized void addGroupMembers(long groupId, String appKey, List<String> userNames, String reason,
                                                    BasicCallback callback) {
        // appKey and reason are ignored, and members are looked up by name among users registered
        // in this process. The real client uses appKey to find users of another app.
        GroupInfo group = groups.get(groupId);
        if (group == null) {
            answer(callback, ERROR_GROUP_NOT_EXIST, "group not exist");
            return;
        }
        for (String name : userNames) {
            if (!users.containsKey(name)) {
                answer(callback, ERROR_USER_NOT_EXIST, "user not exist: " + name);
                return;
            }
        }
        group.getMemberNames().addAll(userNames);
        EventNotificationContent content = new EventNotificationContent(
                EventNotificationContent.EventNotificationType.group_member_added, userNames);
        Long serverId = nextServerId.getAndIncrement();
        for (String member : group.getMemberNames()) {
            Message note = new Message(content, null, ConversationType.group, group, MessageDirect.receive,
                    MessageStatus.receive_success, System.currentTimeMillis());
            note.setServerMessageId(serverId);
            receive(member, conversationOf(member, ConversationType.group, String.valueOf(groupId), null), note);
        }
        answer(callback, 0, "Success");
    }

    // ---- conversations ----

    public static synchronized Conversation getSingleConversation(String userName) {
        return myName != null ? conversationsOf(myName).get("single_" + userName) : null;
    }

    /**
     * appKey is ignored, so a peer from another app gets the conversation of a local user with the
     * same name.
     */
    public static synchronized Conversation getSingleConversation(String userName, String appKey) {
        return getSingleConversation(userName);
    }

    public static synchronized Conversation getGroupConversation(long groupId) {
        return myName != null ? conversationsOf(myName).get("group_" + groupId) : null;
    }

    /** The signed-in user's conversation with a peer or group, made when missing (Conversation.create*). */
    public static synchronized Conversation openConversation(ConversationType type, String targetId, String appKey) {
        if (myName == null) {
            return null;
        }
        return conversationOf(myName, type, targetId, appKey);
    }

    public static synchronized void enterSingleConversation(String userName) {
        openConversationId = "single_" + userName;
        Conversation conv = getSingleConversation(userName);
        if (conv != null) conv.resetUnreadCount();
    }

    public static synchronized void enterSingleConversation(String userName, String appKey) {
        enterSingleConversation(userName);
    }

    public static synchronized void enterGroupConversation(long groupId) {
        openConversationId = "group_" + groupId;
        Conversation conv = getGroupConversation(groupId);
        if (conv != null) conv.resetUnreadCount();
    }

    public static synchronized void exitConversation() {
        openConversationId = null;
    }

    // ---- messages ----

    public static void sendMessage(Message message) {
        sendMessage(message, null);
    }

    /**
     * Sends a message made by Conversation.createSendMessage: a copy goes to every registered
     * receiver (the peer, or the other group members), then the send-complete callback is answered.
     */
    public static synchronized void sendMessage(Message message, MessageSendingOptions options) {
        if (myName == null || message.getDirect() != MessageDirect.send) {
            message.setStatus(MessageStatus.send_fail);
            answer(message.getSendCompleteCallback(), ERROR_NOT_LOGIN, "not logged in");
            return;
        }
        message.setStatus(MessageStatus.send_going);
        // Upload progress is reported once, at 1.0. The real client reports progress as the upload
        // proceeds.
        if (message.getUploadProgressCallback() != null) {
            mainHandler.post(() -> message.getUploadProgressCallback().onProgressUpdate(1.0));
        }
        Long serverId = nextServerId.getAndIncrement();
        message.setServerMessageId(serverId);
        List<String> receiversOf = new ArrayList<>();
        String fromId;
        if (message.getTargetType() == ConversationType.single) {
            receiversOf.add(((UserInfo) message.getTargetInfo()).getUserName());
            fromId = myName;
        } else {
            GroupInfo group = (GroupInfo) message.getTargetInfo();
            for (String member : group.getMemberNames()) {
                if (!member.equals(myName)) receiversOf.add(member);
            }
            fromId = String.valueOf(group.getGroupID());
        }
        int delivered = 0;
        for (String receiver : receiversOf) {
            if (!users.containsKey(receiver)) {
                continue;
            }
            Object target = message.getTargetType() == ConversationType.single ? users.get(myName) : message.getTargetInfo();
            Message copy = new Message(message.getContent(), users.get(myName), message.getTargetType(), target,
                    MessageDirect.receive, MessageStatus.receive_success, message.getCreateTime());
            copy.setServerMessageId(serverId);
            receive(receiver, conversationOf(receiver, message.getTargetType(), fromId, null), copy);
            delivered++;
        }
        message.setUnreceiptCnt(options != null && options.isNeedReadReceipt() ? delivered : 0);
        message.setStatus(MessageStatus.send_success);
        answer(message.getSendCompleteCallback(), 0, "Success");
    }

    /** A sent message was retracted: its receivers' copies are removed (MessageRetractEvent for the signed-in user). */
    public static synchronized void retracted(Message message) {
        for (Map.Entry<String, Map<String, Conversation>> owner : conversations.entrySet()) {
            for (Conversation conv : owner.getValue().values()) {
                for (Message m : conv.getMessagesFromNewest(0, Integer.MAX_VALUE)) {
                    if (m != message && m.getDirect() == MessageDirect.receive
                            && message.getServerMessageId().equals(m.getServerMessageId())) {
                        conv.deleteMessage(m.getId());
                        if (owner.getKey().equals(myName)) post(new MessageRetractEvent(conv, m));
                    }
                }
            }
        }
    }

    private static void receive(String owner, Conversation conv, Message copy) {
        boolean signedIn = owner.equals(myName);
        conv.addMessage(copy, !(signedIn && conv.getId().equals(openConversationId)));
        if (signedIn) {
            post(new MessageEvent(copy));
        } else {
            Map<String, List<Message>> waiting = offline.get(owner);
            if (waiting == null) offline.put(owner, waiting = new LinkedHashMap<>());
            List<Message> list = waiting.get(conv.getId());
            if (list == null) waiting.put(conv.getId(), list = new ArrayList<>());
            list.add(copy);
        }
    }

    private static Map<String, Conversation> conversationsOf(String owner) {
        Map<String, Conversation> map = conversations.get(owner);
        if (map == null) conversations.put(owner, map = new LinkedHashMap<>());
        return map;
    }

    private static Conversation conversationOf(String owner, ConversationType type, String targetId, String appKey) {
        String id = (type == ConversationType.single ? "single_" : "group_") + targetId;
        Map<String, Conversation> mine = conversationsOf(owner);
        Conversation conv = mine.get(id);
        if (conv == null) {
            Object target;
            if (type == ConversationType.single) {
                UserInfo peer = users.get(targetId);
                target = peer != null ? peer : new UserInfo(targetId, appKey != null ? appKey : LOCAL_APP_KEY);
            } else {
                long groupId = Long.parseLong(targetId);
                GroupInfo group = groups.get(groupId);
                if (group == null) groups.put(groupId, group = new GroupInfo(groupId));
                group.getMemberNames().add(owner);
                target = group;
            }
            conv = new Conversation(type, target);
            mine.put(id, conv);
        }
        return conv;
    }

    // ---- events ----

    /** The user tapped the notification the service showed for a received message: a NotificationClickEvent. */
    public static void clickNotification(Message message) {
        post(new NotificationClickEvent(message));
    }

    /** The signed-in user signed in on another device: this one is told with LoginStateChangeEvent (user_logout). */
    public static synchronized void loginElsewhere() {
        if (myName != null) {
            post(new LoginStateChangeEvent(LoginStateChangeEvent.Reason.user_logout, users.get(myName)));
        }
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /** Calls each receiver's onEvent(T) off the main thread and onEventMainThread(T) on it. */
    private static void post(final Object event) {
        for (final Object receiver : receivers) {
            for (final Method m : receiver.getClass().getMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) continue;
                Runnable call = () -> {
                    try {
                        m.invoke(receiver, event);
                    } catch (Exception e) {
                        Log.e(TAG, "event receiver failed", e);
                    }
                };
                if ("onEvent".equals(m.getName())) {
                    eventThread.execute(call);
                } else if ("onEventMainThread".equals(m.getName())) {
                    mainHandler.post(call);
                }
            }
        }
    }

    private static void answer(final BasicCallback callback, final int code, final String message) {
        if (callback != null) mainHandler.post(() -> callback.gotResult(code, message));
    }

    private static void log(String msg) {
        if (debugMode) Log.d(TAG, msg);
    }
}
