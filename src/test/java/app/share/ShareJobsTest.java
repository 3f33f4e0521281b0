/*
 * Tests the share dialog's platform list and the outcome of a share, read from MessageEvent
 * objects that the app posts on the default EventBus. The test instance subscribes between setUp
 * and tearDown, so events gathers, in order, every MessageEvent posted during a test. Each dialog
 * is built with ShareDialog.Factory and shown on a bare FragmentActivity. A platform row is
 * clicked through a holder bound by hand, and the platform's answer is fed straight into the
 * dialog's onActivityResult.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.MessageEvent;
import com.dalveren.hxhapp.bean.ShareContent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.Hospital;

/** Sharing to QQ through the share dialog: QQ's answer comes back as the code's MessageEvent. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * Filled in posting order; tests index it, so the first event of a test is at 0.
     */
    private final List<MessageEvent> events = new ArrayList<>();

    /**
     * No thread mode is given, so EventBus delivers on the posting thread. The event is already in
     * the list when the posting call returns.
     */
    @Subscribe
    public void on(MessageEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        Hospital.start();
        // Registered after start and removed in tearDown, so a finished test's instance stops
        // receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static ShareDialog openDialog(FragmentActivity host) {
        ShareContent content = new ShareContent();
        content.shareTitle = "孕期如何补钙";
        content.description = "医生讲解";
        content.url = "https://www.hospital.example/share/sv1";
        content.type = ShareTool.ContentType2.TYPE_WEB;
        // The result callback is empty on purpose of the test: outcomes are read from EventBus
        // instead.
        ShareDialog dialog = ShareDialog.Factory.newInstance(host, content, (result, type) -> { });
        dialog.show(host.getSupportFragmentManager(), "share");
        // Idles so the dialog's view and adapter exist before the caller reads them.
        Hospital.idle();
        return dialog;
    }

    private static void pick(ShareDialog dialog, int position) {
        RecyclerView platforms = dialog.requireView().findViewById(R.id.m_recycle_view);
        // Creates and binds a holder for the given position directly, with view type 0. The row
        // can then be clicked without laying out the RecyclerView; position is an index into the
        // four platforms.
        RecyclerView.ViewHolder holder = platforms.getAdapter().createViewHolder(platforms, 0);
        platforms.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /** QQ gets the share's text; its OK comes back as a successful share, its cancel as a cancelled one. */
    @Test
    public void shareToQq() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareDialog dialog = openDialog(host);
        assertEquals(4, ((RecyclerView) dialog.requireView().findViewById(R.id.m_recycle_view)).getAdapter().getItemCount());
        pick(dialog, 2);
        Hospital.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent toQq = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        // The shared text is the title, description and url joined by newlines.
        assertEquals("孕期如何补钙\n医生讲解\nhttps://www.hospital.example/share/sv1", toQq.getStringExtra(Intent.EXTRA_TEXT));

        // Called directly, as the platform's answer would be; an OK result must post state 0 with
        // the success message.
        dialog.onActivityResult(10103, Activity.RESULT_OK, new Intent());
        assertEquals(0, events.get(0).getState());
        assertEquals("分享成功", events.get(0).getMessage());

        // The cancel case uses a second dialog; its event lands at index 1, after the first.
        ShareDialog again = openDialog(host);
        pick(again, 3);
        Hospital.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        again.onActivityResult(10104, Activity.RESULT_CANCELED, null);
        assertEquals(-2, events.get(1).getState());
        assertEquals("分享取消", events.get(1).getMessage());
    }

    /** A share dialog that the system recreates, as on turning the phone, shows its platforms again. */
    @Test
    public void shareDialogComesBackAfterRecreation() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        openDialog(host.get());
        host.recreate();
        Hospital.idle();
        // The restored dialog is looked up by the tag share, given to show, in the recreated
        // activity's fragment manager.
        ShareDialog again = (ShareDialog) host.get().getSupportFragmentManager().findFragmentByTag("share");
        assertEquals(4, ((RecyclerView) again.requireView().findViewById(R.id.m_recycle_view)).getAdapter().getItemCount());
    }

    /** WeChat's failure answer reaches the app as a MessageEvent with WeChat's error text. */
    @Test
    public void wechatFailureComesBackAsMessageEvent() {
        // Reuses another test's helper to feed an answer with ERR_COMM. Exactly one event must
        // result, carrying that code as its state.
        com.dalveren.hxhapp.activitys.vlog.ShortVideoJobsTest.wechatAnswers(com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_COMM);
        assertEquals(1, events.size());
        assertEquals(com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_COMM, events.get(0).getState());
    }
}
