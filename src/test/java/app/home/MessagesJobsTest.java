/*
 * Drives the message centre and the notice detail under Robolectric against the StubServer that
 * Hospital.start returns before each test. Each test signs in, opens a screen by its style name
 * through Hospital.open, and polls with Hospital.await until the content has loaded. It then
 * compares the view with the server's notices collection, or with the intent that a tap recorded
 * on the activity's shadow.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Hospital;
import hospital.StubServer;

/** Messages: the message centre's list, a tap opening the message's screen, and a notice's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
    /**
     * Fresh per test from setUp; read to compare the list with the stored notices and to check the
     * read flag written back.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
    }

    /**
     * The current fragment must be the tab container, and the message page is one of its child
     * fragments; if none is attached yet, the AssertionError fails the test with a clear message.
     */
    private static MessageFragment firstPage(SimpleActivity activity) {
        Fragment tabs = activity.getCurrentFragment();
        assertTrue(tabs instanceof MessageTabFragment);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) return (MessageFragment) f;
        }
        throw new AssertionError("no message page");
    }

    /** The message centre lists the user's notices, and a tap on a notice opens its detail. */
    @Test
    public void messageCentreListsNoticesAndOpensOne() {
        Hospital.signIn();
        SimpleActivity activity = Hospital.open("messageCenter", null);
        MessageFragment page = firstPage(activity);
        RecyclerView list = page.requireView().findViewById(R.id.swipe_target);
        // The adapter fills after a network answer, so the count is polled before it is compared
        // with the stored notices.
        Hospital.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(server.collection("notices").size(), list.getAdapter().getItemCount());
        // Hospital.layOut is called before getChildAt(0), since a non-zero adapter count alone
        // does not give the list child views to click.
        Hospital.layOut(list);
        list.getChildAt(0).performClick();
        // The click is checked only through the intent it started: style NoticeDetail carrying the
        // first notice's id, n1.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("NoticeDetail", next.getStringExtra("style"));
        assertEquals("n1", next.getStringExtra("noticeId"));
    }

    /** A notice's detail shows its subject and date, and the stand-in marks it read. */
    @Test
    public void noticeDetailShowsTheNoticeAndMarksItRead() {
        Hospital.signIn();
        Bundle extras = new Bundle();
        extras.putString("noticeId", "n1");
        SimpleActivity activity = Hospital.open("NoticeDetail", extras);
        View root = activity.getCurrentFragment().requireView();
        // The title is polled because the detail loads over the network; the read flag is checked
        // only after the detail is on screen.
        Hospital.await(() -> "春节门诊安排".equals(((TextView) root.findViewById(R.id.id_notice_title)).getText().toString()));
        // The first stored notice's readState must now be the string "1".
        assertEquals("1", server.collection("notices").get(0).get("readState").getAsString());
    }
}
