/*
 * Exercises consultation chat against the stub server and the IM client. Setup signs in, starts
 * JMessageClient, stores the mother info fetched from the server under "wcs_nh_userInfo", logs
 * into IM, and waits until the client reports a current user. Tests then open SingleJIMActivity
 * with chat extras, or open pages through Hospital.open, and watch the message list's row count or
 * the group conversation's latest message. The video test drives VideoChatActivity's permission
 * callback and hang-up directly.
 */
package com.dalveren.hxhapp.activitys.jim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.dalveren.hxhapp.activitys.netInquiry.VideoChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.Hospital;
import app.clinic.net.ApiClient;
import app.im.consult.ImManager;
import app.util.CommonUtils;
import app.util.PrefsStore;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import hospital.StubServer;

/** Consultation chat, its history from the server, and the video call. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * The stub server started for each test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
        Hospital.signIn();
        JMessageClient.init(RuntimeEnvironment.getApplication(), true);
        Map<String, String> token = new HashMap<>();
        token.put("token", CommonUtils.getLoginToken());
        // blockingFirst waits for the server's answer, so the user info is stored before the IM
        // login runs.
        PrefsStore.putObject("wcs_nh_userInfo", ApiClient.getInstance().apiService.getMotherInfo(token).blockingFirst().getData());
        ImManager.getInstance().loginJim("u1001", "YOUR_IM_PASSWORD");
        Hospital.idle();
        ImManager.getInstance().loginJim("u1001", "YOUR_IM_PASSWORD");
        // Each test starts only once the IM client has a signed-in user.
        Hospital.await(() -> JMessageClient.getMyInfo() != null);
    }

    private static int count(android.app.Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // Returns -1 when the list or its adapter does not exist yet, so callers can tell "not
        // built" from "empty". Math.max(0, …) turns that into a baseline of 0.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The chat opened from a consult: a typed message is sent as the app's message JSON, stored in the group conversation and shown. */
    @Test
    public void chatSendsAndShowsText() {
        // These extras open a group chat for order zo3 with ratings off and voice input off.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleJIMActivity.class)
                .putExtra("id", "zo3").putExtra("idType", "orderId")
                .putExtra("JIM_CHATTYPE", SingleJIMActivity.ChatType.GROUP)
                .putExtra("JIM_groupId", 10000001L).putExtra("JIM_convTitle", "张华医生")
                .putExtra("JIM_CHAT_COMMEMTS", false).putExtra("JIM_orderId", "zo3").putExtra("enableVoice", false);
        SingleJIMActivity chat = Robolectric.buildActivity(SingleJIMActivity.class, intent).setup().get();
        Hospital.idle();
        // The baseline is taken after the history has loaded, so the count compares only the new
        // message.
        int before = Math.max(0, count(chat, R.id.swipe_target));
        ((EditText) chat.findViewById(R.id.m_edt_content)).setText("医生您好");
        chat.findViewById(R.id.m_img_send).performClick();
        // Sending adds exactly one row.
        Hospital.await(() -> count(chat, R.id.swipe_target) == before + 1);
        Conversation conv = JMessageClient.getGroupConversation(10000001L);
        // The stored message is a TextContent whose text is the app's JSON, with a "type" of
        // "text" and the typed words.
        String body = ((cn.jpush.im.android.api.content.TextContent) conv.getLatestMessage().getContent()).getText();
        assertTrue(body, body.contains("\"type\":\"text\"") && body.contains("医生您好"));
        // The input box is cleared after sending.
        assertEquals("", ((EditText) chat.findViewById(R.id.m_edt_content)).getText().toString());
    }

    /** An ended consult's history comes from the server and shows both sides' messages. */
    @Test
    public void chatHistoryFromTheServer() {
        Bundle extras = new Bundle();
        extras.putString("title", "张华");
        extras.putLong("groupid", 10000004L);
        // The chatHis page is given a title and a group id.
        SimpleActivity page = Hospital.open("chatHis", extras);
        // The server's history for group 10000004 gives two rows, one from each side.
        Hospital.await(() -> count(page, R.id.swipe_target) == 2);
    }

    /** The video consult: the microphone is asked for (the camera was allowed before), the channel key from the server, joining the channel with the local picture, hanging up closes the call. */
    @Test
    public void videoCall() {
        // The camera is allowed before the activity starts, so only the microphone is asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoChatActivity.class)
                .putExtra("sessionId", "zs4").putExtra("channelName", "zo4");
        VideoChatActivity call = Robolectric.buildActivity(VideoChatActivity.class, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission result is delivered by hand, with request code 22 and the microphone
        // granted.
        call.onRequestPermissionsResult(22, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // Joining the channel adds the local picture view to its container.
        Hospital.await(() -> ((FrameLayout) call.findViewById(R.id.local_video_view_container)).getChildCount() > 0);
        // Agora's engine is set up by the time the picture shows.
        assertTrue(app.agora.AgoraManager.getInstance().isInitialized());
        // The hang-up handler is called directly with any view.
        call.onEncCallClicked(new android.view.View(call));
        Hospital.idle();
        // Hanging up finishes the call activity.
        assertTrue(call.isFinishing());
    }

    /** The admission centre's chat, opened as confirming the admission notice opens it, sends that the notice was read. */
    @Test
    public void admissionChatSaysTheNoticeWasRead() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleJIMActivity.class)
                .putExtra("JIM_convTitle", "A入院中心工作人员").putExtra("JIM_groupId", 10000001L)
                .putExtra("JIM_group_consultation_type", "BeInHospital").putExtra("JIM_group_consultation_state", "0");
        Robolectric.buildActivity(SingleJIMActivity.class, intent).setup();
        // No user action is needed; the group's latest message ends up containing "我已阅读".
        Hospital.await(() -> ((cn.jpush.im.android.api.content.TextContent) JMessageClient.getGroupConversation(10000001L).getLatestMessage().getContent()).getText().contains("我已阅读"));
    }

    /** IM events: a tapped message notification opens its group's chat; a sign-in on another device signs this one out and tells the app. */
    @Test
    public void imEvents() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The receiver is built with the application and not kept, and the test relies on it
        // handling the notification click.
        new com.dalveren.hxhapp.activitys.jim.event.NotificationClickEventReceiver(app);
        Conversation conv = Conversation.createGroupConversation(10000001L);
        // The tapped notification carries a message sent in group 10000001.
        JMessageClient.clickNotification(conv.createSendMessage(new cn.jpush.im.android.api.content.TextContent("{\"type\":\"text\",\"content\":\"您好\"}")));
        // Peeking leaves the started intent in place, so the next line can take it.
        Hospital.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SingleJIMActivity.class.getName(), open.getComponent().getClassName());
        // The opened chat is for the message's group.
        assertEquals(10000001L, open.getLongExtra("JIM_groupId", 0));

        // A sign-in on another device should broadcast "action_login_on_oher_dev" and sign this
        // client out.
        JMessageClient.loginElsewhere();
        Hospital.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "action_login_on_oher_dev".equals(i.getAction())));
        assertEquals(null, JMessageClient.getMyInfo());
    }

    /** A finished consult's chat, opened for its rating, hides the input and leads to the rating page of its order. */
    @Test
    public void finishedChatLeadsToRating() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleJIMActivity.class)
                .putExtra("id", "zo7").putExtra("idType", "orderId")
                .putExtra("JIM_CHATTYPE", SingleJIMActivity.ChatType.GROUP)
                .putExtra("JIM_groupId", 10000005L).putExtra("JIM_convTitle", "张华医生")
                .putExtra("JIM_CHAT_COMMEMTS", true).putExtra("JIM_orderId", "zo7").putExtra("enableVoice", false);
        SingleJIMActivity chat = Robolectric.buildActivity(SingleJIMActivity.class, intent).setup().get();
        Hospital.await(() -> {
            // Each poll also moves the main looper forward by one second, so delayed posts get to
            // run.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // The bottom button reads "立即评价" once the finished order is known.
            return "立即评价".equals(((android.widget.TextView) chat.findViewById(R.id.main_comment_btn)).getText().toString());
        });
        chat.findViewById(R.id.main_comment_btn).performClick();
        Intent rating = shadowOf(chat).getNextStartedActivity();
        assertEquals("OrderComment", rating.getStringExtra("style"));
        assertEquals("zo7", rating.getStringExtra("orderId"));
        // The doctor id comes from order zo7's data on the server, not from the intent.
        assertEquals("d1", rating.getStringExtra("doctorId"));
    }

    /** The rule the chat's send rests on: an empty message is not sent. */
    @Test
    public void emptyMessageIsNotSent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleJIMActivity.class)
                .putExtra("JIM_CHATTYPE", SingleJIMActivity.ChatType.GROUP).putExtra("JIM_groupId", 10000001L)
                .putExtra("JIM_orderId", "zo3");
        SingleJIMActivity chat = Robolectric.buildActivity(SingleJIMActivity.class, intent).setup().get();
        Hospital.idle();
        // The count from before the send, with -1 read as 0.
        int before = Math.max(0, count(chat, R.id.swipe_target));
        chat.findViewById(R.id.m_img_send).performClick();
        Hospital.idle();
        // Tapping send with an empty box adds no row.
        assertEquals(before, Math.max(0, count(chat, R.id.swipe_target)));
    }
}
