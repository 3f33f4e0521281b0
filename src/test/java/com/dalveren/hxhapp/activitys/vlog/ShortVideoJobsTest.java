/*
 * Robolectric tests that drive the short-video feed against the stub server Hospital starts, with
 * a user signed in before each test. Each test opens the feed through openFeed, finds pages and
 * dialogs with the page and dialog helpers, taps their views, and passes a readiness condition to
 * Hospital.await before it reads text or the server's stored collections. The helpers give null
 * until the wanted fragment has a view, so they are meant to be used inside those conditions.
 * wechatAnswers plays WeChat's side of a share by launching WXEntryActivity with the intent the
 * SDK would deliver.
 */
package com.dalveren.hxhapp.activitys.vlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.Hospital;
import app.dialog.CommentDialogFragment;
import app.dialog.CommentFragment;
import app.share.ShareDialogWithFlag;
import app.video.detail.VideoDetailFragment;
import hospital.StubServer;

/** Short videos: swipe, like, follow, collect, comments and sharing to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoJobsTest {
    /**
     * Set in setUp for each test. The tests read its named collections to confirm what the app
     * wrote.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
        // Like, follow, collect and share all run as this signed-in user. The last test overwrites
        // the stored login info to check the signed-out path.
        Hospital.signIn();
    }

    /**
     * ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which equals the
     * position while the adapter keeps the default ids, so page(a, 1) looks up "f1". A page that
     * exists but has no view or is not resumed, such as one kept offscreen, gives null, so an
     * awaited condition treats it as not ready.
     */
    private static VideoDetailFragment page(VideoBlogHomeActivity a, int position) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("f" + position);
        return f instanceof VideoDetailFragment && f.getView() != null && f.isResumed() ? (VideoDetailFragment) f : null;
    }

    /**
     * requireView throws if the fragment has no view, so use this only on a page that page()
     * returned. The id must name a TextView or a subclass of it.
     */
    private static String text(Fragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Only the host's child fragment manager is searched, so this finds dialogs shown as the
     * host's children and not ones shown by the activity. The first match that has a view is
     * returned, and null means there is none yet.
     */
    private static <T extends DialogFragment> T dialog(Fragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    private static VideoBlogHomeActivity openFeed() {
        // setup takes the activity through create, start and resume until it is visible. The wait
        // for page 0 then also covers loading the feed's data.
        VideoBlogHomeActivity a = Robolectric.buildActivity(VideoBlogHomeActivity.class).setup().get();
        Hospital.await(() -> page(a, 0) != null);
        return a;
    }

    /** WeChat's answer to a share, as it reaches WXEntryActivity through the SDK. */
    public static void wechatAnswers(int errCode) {
        // errCode is the only value callers vary. The transaction and the other fields stay fixed.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = "webpage1";
        Bundle b = new Bundle();
        // toBundle writes the response's fields, errCode included, into the bundle that becomes
        // the intent's extras.
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=wx";
        int version = 0x28000000;
        // The call that fills the checksum extra takes the same content, version and package
        // values as the extras beside it, so those arguments must change together.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 2);
        // Launching the activity with this intent plays WeChat calling back into the app. Callers
        // check toasts and counts as soon as this returns, which is why Hospital.idle follows.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        Hospital.idle();
    }

    /** The feed pages through the videos; like, follow and collect reach the server and show on the page. */
    @Test
    public void swipeLikeFollowCollect() {
        VideoBlogHomeActivity a = openFeed();
        ViewPager2 pager = a.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals("孕期如何补钙", text(page(a, 0), R.id.title_tv));
        // Passing false jumps to the page without a smooth-scroll animation, so only the new
        // page's fragment has to reach resumed.
        pager.setCurrentItem(1, false);
        Hospital.await(() -> page(a, 1) != null);
        assertEquals("宫颈筛查要点", text(page(a, 1), R.id.title_tv));
        pager.setCurrentItem(0, false);
        Hospital.await(() -> page(a, 0) != null);

        // This page shows record 0 of the server's shortVideos, whose id is "sv1". The collection
        // and likeTimes checks below rely on that.
        VideoDetailFragment sv1 = page(a, 0);
        sv1.requireView().findViewById(R.id.zan_Img).performClick();
        // One tap must raise the shown count to exactly "11", the same value the server's
        // likeTimes must hold afterwards.
        Hospital.await(() -> "11".equals(text(sv1, R.id.zan_num)));
        sv1.requireView().findViewById(R.id.attention_Img).performClick();
        // Follow state is read from the page's video model, not from a view.
        Hospital.await(() -> Boolean.TRUE.equals(sv1.getVideoModel().isAttention()));
        sv1.requireView().findViewById(R.id.collection_Img).performClick();
        Hospital.await(() -> "2".equals(text(sv1, R.id.collection_num)));
        assertTrue(server.collection("collections").stream().anyMatch(c -> "sv1".equals(c.get("collectionRecordId").getAsString())));
        assertEquals(11, server.collection("shortVideos").get(0).get("likeTimes").getAsInt());

        // A second tap on the collect icon undoes the first. The count goes back to "1" and the
        // server's record for "sv1" is gone.
        sv1.requireView().findViewById(R.id.collection_Img).performClick();
        Hospital.await(() -> "1".equals(text(sv1, R.id.collection_num)));
        assertTrue(server.collection("collections").stream().noneMatch(c -> "sv1".equals(c.get("collectionRecordId").getAsString())));
    }

    /** The comment sheet lists a video's comments; a comment typed in its input box is sent to the server. */
    @Test
    public void commentOnAVideo() {
        VideoBlogHomeActivity a = openFeed();
        VideoDetailFragment sv1 = page(a, 0);
        sv1.requireView().findViewById(R.id.discuss_Img).performClick();
        // The sheet counts as loaded once it is a child of the page and its list's adapter holds
        // one comment.
        Hospital.await(() -> dialog(sv1, CommentFragment.class) != null
                && dialog(sv1, CommentFragment.class).recyclerView.getAdapter().getItemCount() == 1);
        CommentFragment sheet = dialog(sv1, CommentFragment.class);
        // The input box opens the typing dialog as a child of the sheet, not of the page, so the
        // lookup below uses the sheet as its host.
        sheet.inputTv.performClick();
        Hospital.await(() -> dialog(sheet, CommentDialogFragment.class) != null);
        CommentDialogFragment input = dialog(sheet, CommentDialogFragment.class);
        // The looper clock is advanced 200 ms, a layout is requested and the clock is advanced 100
        // ms more before the test asserts that the typing dialog is showing. This lets main-thread
        // work that was posted with a delay while the dialog opened run first.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        a.getWindow().getDecorView().requestLayout();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(input.getDialog() != null && input.getDialog().isShowing());
        ((EditText) input.requireView().findViewById(R.id.et_content)).setText("补钙要注意什么？");
        input.requireView().findViewById(R.id.iv_send).performClick();
        Hospital.await(() -> "提交成功，审核成功后将展示出来".equals(ShadowToast.getTextOfLatestToast()));
        // The typed comment must be record 0 of vlogComments and must be tied to video "sv1".
        JsonObject stored = server.collection("vlogComments").get(0);
        assertEquals("补钙要注意什么？", stored.get("content").getAsString());
        assertEquals("sv1", stored.get("videoId").getAsString());
    }

    /** Sharing to WeChat: WeChat's answer comes back through WXEntryActivity and the share is counted, only for the shared video. */
    @Test
    public void shareAVideoToWechat() {
        VideoBlogHomeActivity a = openFeed();
        ViewPager2 pager = a.findViewById(R.id.viewPager);
        // The second video's share dialog is opened and cancelled first. The final checks can then
        // show that only the video whose share WeChat confirmed has its shareTimes raised.
        pager.setCurrentItem(1, false);
        Hospital.await(() -> page(a, 1) != null);
        VideoDetailFragment sv2 = page(a, 1);
        sv2.requireView().findViewById(R.id.share_Img).performClick();
        Hospital.await(() -> dialog(sv2, ShareDialogWithFlag.class) != null);
        dialog(sv2, ShareDialogWithFlag.class).requireView().findViewById(R.id.cancleTV).performClick();
        pager.setCurrentItem(0, false);
        Hospital.await(() -> page(a, 0) != null);
        VideoDetailFragment sv1 = page(a, 0);
        sv1.requireView().findViewById(R.id.share_Img).performClick();
        Hospital.await(() -> dialog(sv1, ShareDialogWithFlag.class) != null);
        RecyclerView platforms = dialog(sv1, ShareDialogWithFlag.class).requireView().findViewById(R.id.m_recycle_view);
        // The dialog lists two platforms, and the test uses the one at position 0 as WeChat.
        assertEquals(2, platforms.getAdapter().getItemCount());
        // A holder is created and bound by hand, so the tap does not depend on the RecyclerView
        // having laid out its children.
        RecyclerView.ViewHolder wechat = platforms.getAdapter().createViewHolder(platforms, 0);
        platforms.getAdapter().bindViewHolder(wechat, 0);
        wechat.itemView.performClick();

        // The success answer follows the platform tap. Record 0 must then count one share and
        // record 1, the cancelled one, must stay at 0.
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        Hospital.await(() -> "1".equals(text(sv1, R.id.share_num)));
        assertEquals(1, server.collection("shortVideos").get(0).get("shareTimes").getAsInt());
        assertEquals(0, server.collection("shortVideos").get(1).get("shareTimes").getAsInt());
    }

    /** A cancelled share only says so; a signed-out user is sent to sign in instead of sharing. */
    @Test
    public void cancelledShareAndSignedOutShare() {
        VideoBlogHomeActivity a = openFeed();
        VideoDetailFragment sv1 = page(a, 0);
        sv1.requireView().findViewById(R.id.share_Img).performClick();
        Hospital.await(() -> dialog(sv1, ShareDialogWithFlag.class) != null);
        // The answer arrives while the dialog is open and no platform was tapped. It must only
        // bring the cancel toast and leave the count at "0".
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(sv1, R.id.share_num));

        // Overwriting the stored login info signs the user out, so the next share tap must start
        // the login screen instead of the dialog.
        app.util.PrefsStore.putString("wcs_nh_LoginInfo", "");
        sv1.requireView().findViewById(R.id.share_Img).performClick();
        assertEquals(com.dalveren.hxhapp.activitys.splash.LoginActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
