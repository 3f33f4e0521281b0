/*
 * Tests the course page, VideoDetailActivity, against a stub server with a signed-in user: its
 * lessons, comments and questions, posting to them, and the group chat tab. page finds a fragment
 * by class in the fragment manager, and count reads that fragment's list size; together they let
 * await poll until each list has loaded. openCourse reaches the course through the course centre,
 * as a tap does. The chat test signs in to the IM client itself before opening a different course
 * directly by id.
 */
package com.dalveren.hxhapp.activitys.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;

import com.google.android.material.tabs.TabLayout;
import com.dalveren.hxhapp.activitys.jim.SimpleJIMFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.Hospital;
import app.clinic.net.ApiClient;
import app.im.consult.ImManager;
import app.util.CommonUtils;
import app.util.PrefsStore;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import app.course.lesson.LessonListFragment;
import app.course.lesson.VideoCommentFragment;
import app.course.lesson.VideoQuestionFragment;
import hospital.StubServer;

/** A course's page: its lessons, comments and questions; commenting and asking. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
        Hospital.signIn();
    }

    /**
     * Lessons use proLessonList and the other pages swipe_target. -1 means no adapter is set yet,
     * so an await comparing with a real count keeps polling.
     */
    private static int count(Fragment page) {
        RecyclerView list = page.requireView().findViewById(page instanceof LessonListFragment ? R.id.proLessonList : R.id.swipe_target);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Returns the first fragment of the given class, or null until it is attached; hence the null
     * checks inside the awaits.
     */
    private static <T extends Fragment> T page(VideoDetailActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Opens the first live course of the course centre, as a tap on it does. */
    private static VideoDetailActivity openCourse() {
        SimpleActivity centre = Hospital.open("SchoolCenter", null);
        ViewGroup group = centre.findViewById(R.id.mListGroup);
        // The centre shows two groups once loaded; the first group's docListv holds the course
        // that is opened.
        Hospital.await(() -> group.getChildCount() == 2);
        RecyclerView list = group.getChildAt(0).findViewById(R.id.docListv);
        // Creating and binding the holder directly gives row 0 its click handler without laying
        // the list out; the click then queues the VideoDetailActivity intent.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        Hospital.idle();
        return a;
    }

    /** The course page shows the course, its lessons and comments; a comment and a question are stored and listed. */
    @Test
    public void courseCommentAndAsk() {
        VideoDetailActivity a = openCourse();
        // The course page is ready once it has 2 lessons and 1 comment.
        Hospital.await(() -> page(a, LessonListFragment.class) != null && count(page(a, LessonListFragment.class)) == 2
                && page(a, VideoCommentFragment.class) != null && count(page(a, VideoCommentFragment.class)) == 1);
        // The title is the first child of the content view's root layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("新生儿护理回放", ((TextView) root.getChildAt(0)).getText().toString());

        // The same input field is used both for the comment and for the question.
        EditText input = a.findViewById(R.id.commentEdit);
        input.setText("讲得很清楚");
        a.findViewById(R.id.commentBtn).performClick();
        // The comment list reloads from 1 to 2 items.
        Hospital.await(() -> count(page(a, VideoCommentFragment.class)) == 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        input.setText("新生儿黄疸怎么办？");
        a.findViewById(R.id.sendQuestion).performClick();
        Hospital.await(() -> page(a, VideoQuestionFragment.class) != null && count(page(a, VideoQuestionFragment.class)) == 2);
        // Exactly one stored question must carry videoId cs4, so the course opened from the centre
        // is cs4.
        assertEquals(1, server.collection("expertQuestions").stream().filter(q -> "cs4".equals(q.get("videoId").getAsString())
                && "新生儿黄疸怎么办？".equals(q.get("subject").getAsString())).count());
    }

    /** An empty question gets the page's own prompt; an empty comment gets the server's refusal. */
    @Test
    public void emptyCommentAndQuestionAreRefused() {
        VideoDetailActivity a = openCourse();
        Hospital.await(() -> page(a, VideoCommentFragment.class) != null && count(page(a, VideoCommentFragment.class)) == 1);
        // The empty-question prompt comes from the page itself and is asserted at once. The empty
        // comment goes to the server, so its refusal is awaited, and the stored comments stay at
        // 3.
        a.findViewById(R.id.sendQuestion).performClick();
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.commentBtn).performClick();
        Hospital.await(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.collection("videoComments").size());
    }

    /** Selects the course page's 群聊 tab and returns its chat. */
    private static SimpleJIMFragment chatTab(VideoDetailActivity a) {
        TabLayout tabs = null;
        // Walks the whole window; if several TabLayouts exist, the last one found is used. Index 3
        // is the group chat tab.
        for (View v : allViews(a.getWindow().getDecorView())) if (v instanceof TabLayout) tabs = (TabLayout) v;
        tabs.getTabAt(3).select();
        Hospital.idle();
        return page(a, SimpleJIMFragment.class);
    }

    /** A buyer's 群聊 tab signs in to IM, joins the course's room, and a typed message is sent, stored in the room and listed. */
    @Test
    public void buyerChatsInTheCourseGroup() {
        // The IM client is set up, the user's info is fetched with a blocking call and stored, and
        // the IM login is made before the page opens course cs6 directly.
        JMessageClient.init(RuntimeEnvironment.getApplication(), true);
        java.util.Map<String, String> token = java.util.Collections.singletonMap("token", CommonUtils.getLoginToken());
        com.dalveren.hxhapp.bean.UserInfo me = ApiClient.getInstance().apiService.getMotherInfo(token).blockingFirst().getData();
        PrefsStore.putObject("wcs_nh_userInfo", me);
        ImManager.getInstance().loginJim(me.getMotherId(), "IM_PASSWORD_PLACEHOLDER");
        Hospital.idle();
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", "cs6");
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, tap).setup().get();
        SimpleJIMFragment chat = chatTab(a);
        EditText input = chat.requireView().findViewById(R.id.et_content);
        RecyclerView list = chat.requireView().findViewById(R.id.swipe_target);
        // Each poll advances the main looper by one second, then checks for group 30000001, an
        // enabled input and a set adapter.
        Hospital.await(() -> {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return JMessageClient.getGroupConversation(30000001L) != null && input.isEnabled() && list.getAdapter() != null;
        });
        Conversation room = JMessageClient.getGroupConversation(30000001L);
        assertTrue(((GroupInfo) room.getTargetInfo()).getMemberNames().contains(me.getMotherId()));
        assertTrue(input.isShown());
        // The message count before sending, so the new row is expected at index before.
        int before = list.getAdapter().getItemCount();

        input.setText("大家好");
        chat.requireView().findViewById(R.id.imgv_send).performClick();
        Hospital.await(() -> list.getAdapter().getItemCount() == before + 1);
        // The new row is bound by hand at index before, so its text can be read without layout.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(before));
        list.getAdapter().bindViewHolder(row, before);
        assertEquals("大家好", ((TextView) row.itemView.findViewById(R.id.chat_item_content_text)).getText().toString());
        // The message stored in the room is JSON text whose content field holds the typed words.
        assertTrue(((TextContent) room.getLatestMessage().getContent()).getText().contains("\"content\":\"大家好\""));
        // Sending clears the input field.
        assertEquals("", input.getText().toString());
    }

    /** The course's group chat tab is closed to a user who has not bought the course. */
    @Test
    public void groupChatNeedsTheCourseBought() {
        // The course from the centre is not bought, so the chat tab shows the refusal text in
        // tv_empty.
        SimpleJIMFragment chat = chatTab(openCourse());
        Hospital.await(() -> "您还未报名， 无权限查看".equals(((TextView) chat.requireView().findViewById(R.id.tv_empty)).getText().toString()));
    }

    /**
     * Preorder list of root and every descendant view, built recursively.
     */
    private static java.util.List<View> allViews(View root) {
        java.util.List<View> views = new java.util.ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views.addAll(allViews(((ViewGroup) root).getChildAt(i)));
        return views;
    }
}
