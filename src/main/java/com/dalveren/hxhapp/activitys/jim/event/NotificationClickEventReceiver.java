/*
 * Handles events from the JMessage SDK for the app's chat: the constructor registers the object,
 * and the SDK then calls the onEvent overload that matches each event type. A new message sets a
 * stored boolean flag (single or group) to true and broadcasts the matching action. Clicking a
 * notification sets that same flag back to false, broadcasts again, clears the conversation's
 * unread count and opens SingleJIMActivity on it. A logout event clears the stored password and
 * broadcasts a separate action. The PrefsStore flags and the broadcast action strings are the
 * state these handlers share with the rest of the app.
 */
package com.dalveren.hxhapp.activitys.jim.event;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.PrefsStore;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.dalveren.hxhapp.activitys.jim.SingleJIMActivity;

/*** 此类主要是监听通知的点击事件*/
public class NotificationClickEventReceiver {
    /**
     * Every intent, broadcast and activity start made by the handlers below goes through this
     * context.
     */
    private Context mContext;

    public NotificationClickEventReceiver(Context context) {
        this.mContext = context;
        // Registration happens in the constructor, so events reach the object as soon as it
        // exists; nothing in this class unregisters it.
        JMessageClient.registerEventReceiver(this);
    }

    public void onEvent(NotificationClickEvent event) {
        if (null == event) {
            return;
        }
        Message msg = event.getMessage();
        if (null != msg) {
            Log.d("JMessage", "onEvent: " + msg.toJson());
        } else {
            return;
        }
        String targetId;

        String appKey;

        // Any target type other than single is handled as a group, and its target info is cast to
        // GroupInfo.
        ConversationType type = msg.getTargetType();
        Intent notificationIntent = new Intent(mContext, SingleJIMActivity.class);
        Conversation conv = null;
        if (type == ConversationType.single) {
            targetId = msg.getFromUser().getUserName();
            appKey = msg.getFromAppKey();
            conv = JMessageClient.getSingleConversation(targetId, appKey);
            notificationIntent.putExtra("JIM_targrtId", targetId);
            notificationIntent.putExtra("JIM_targrt_Appkey", appKey);

            Intent loginIntent = new Intent();
            loginIntent.setAction("action_new_single_msg_comming");
            // The flag is cleared before the broadcast goes out, so a receiver that reads it on
            // this action sees false.
            PrefsStore.putBoolean("action_new_single_msg_comming", false);
            mContext.sendBroadcast(loginIntent);
        } else {
            long groud_id = ((GroupInfo) msg.getTargetInfo()).getGroupID();
            conv = JMessageClient.getGroupConversation(groud_id);
            notificationIntent.putExtra("JIM_groupId", groud_id);

            Intent loginIntent = new Intent();
            loginIntent.setAction("action_new_group_msg_comming");
            PrefsStore.putBoolean("action_new_group_msg_comming", false);
            mContext.sendBroadcast(loginIntent);
            // Only group messages forward the patientSessionId extra, and only when it is
            // non-empty.
            if (!TextUtils.isEmpty(msg.getContent().getStringExtra("patientSessionId"))) {
                notificationIntent.putExtra("sessionId", msg.getContent().getStringExtra("patientSessionId"));
            }
        }
        notificationIntent.putExtra("JIM_convTitle", conv.getTitle());
        conv.resetUnreadCount();
        // fromGroup is put as false for single and group targets alike.
        notificationIntent.putExtra("fromGroup", false);
        // NEW_TASK lets the activity start from a Context that may not be an Activity; CLEAR_TOP
        // removes any activities stacked above an existing SingleJIMActivity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(notificationIntent);
    }

    public void onEvent(LoginStateChangeEvent event) {
        final LoginStateChangeEvent.Reason reason = event.getReason();
        // Only user_logout is acted on; every other reason goes to the empty default.
        switch (reason) {
            case user_logout:
                // The SDK logout is called only while the SDK still reports the user's own info,
                // but the password is cleared either way.
                if (event.getMyInfo() != null) {
                    JMessageClient.logout();
                }
                PrefsStore.putString("wcs_nh_passWord", "");
                Intent loginIntent = new Intent();
                loginIntent.setAction("action_login_on_oher_dev");
                mContext.sendBroadcast(loginIntent);
                break;
            default:
                break;
        }
    }


    /**
     * Unlike the notification click, this sets the pending flag to true.
     */
    public void onEvent(MessageEvent event) {
        final Message msg = event.getMessage();
        if (msg.getTargetType() == ConversationType.single) {
            UserInfo info = (UserInfo) msg.getTargetInfo();

            Intent item_single = new Intent();
            item_single.setAction("action_new_single_msg_comming");
            PrefsStore.putBoolean("action_new_single_msg_comming", true);
            // Single-chat messages go out both through LocalBroadcastManager and as a global
            // broadcast; group messages below go out only locally.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(item_single);

            mContext.sendBroadcast(item_single);


        } else {
            // Group messages of any content type other than text neither set the flag nor
            // broadcast.
            if (msg.getContentType() == ContentType.text) {

                Intent item_group = new Intent();
                item_group.setAction("action_new_group_msg_comming");
                PrefsStore.putBoolean("action_new_group_msg_comming", true);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(item_group);
            }
        }
    }


}
