/*
 * Drives the article and Q&A screens under Robolectric. Each test reaches the list by handing a
 * question link to AppHelper and building the SimpleActivity that the link started, then reads
 * views from the current fragment. Views are looked up again after every step because a tap swaps
 * the fragment. Hospital.start runs before each test and provides the data behind the row counts
 * asserted here.
 */
package app.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.Hospital;
import app.util.AppHelper;
import app.web.bridge.OrderJsBridge;

/** Articles and Q&A: the category tabs, search, and an article with its page bridge. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

    @Before
    public void setUp() throws Exception {
        // Called before each test, so each test gets its own Hospital.start rather than sharing
        // one from an earlier test.
        Hospital.start();
    }

    /** Opens the Q&A list from a "question" link, as a banner tap does. */
    private static SimpleActivity openQuestions() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.getInstance().handleLink(from, "inner@{\"module\":\"question\",\"recordId\":\"\"}");
        // getNextStartedActivity returns the Intent that handleLink started. Building
        // SimpleActivity from it gives the screen the same extras a real launch would.
        Intent next = shadowOf(from).getNextStartedActivity();
        SimpleActivity a = Robolectric.buildActivity(SimpleActivity.class, next).setup().get();
        Hospital.idle();
        return a;
    }

    private static RecyclerView list(SimpleActivity a) {
        // Looked up on every call instead of being kept, because the current fragment, and so this
        // view, changes after a tap.
        return a.getCurrentFragment().requireView().findViewById(R.id.swipe_target);
    }

    private static void search(SimpleActivity a, String words) {
        EditText box = a.getCurrentFragment().requireView().findViewById(R.id.edit_search);
        box.setText(words);
        // onEditorAction with IME_ACTION_SEARCH fires the same action as the keyboard's search
        // key, which is what starts the query here.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The tabs filter the articles, search finds by words, and a tap opens the article with its text. */
    @Test
    public void articlesByTabSearchAndOpen() {
        SimpleActivity a = openQuestions();
        TabLayout tabs = a.findViewById(R.id.mTable);
        // Both must hold together: three tabs, and three rows under the first tab.
        Hospital.await(() -> tabs.getTabCount() == 3 && list(a).getAdapter().getItemCount() == 3);
        assertEquals("医院新闻", tabs.getTabAt(2).getText().toString());
        // Selecting the third tab narrows the list to one row. Reselecting the first tab brings
        // back all three, so search then starts from the full list.
        tabs.getTabAt(2).select();
        Hospital.await(() -> list(a).getAdapter().getItemCount() == 1);
        tabs.getTabAt(0).select();
        Hospital.await(() -> list(a).getAdapter().getItemCount() == 3);
        search(a, "失眠");
        Hospital.await(() -> list(a).getAdapter().getItemCount() == 1);

        RecyclerView rows = list(a);
        // Rows are not laid out here, so a holder for position 0 is created and bound by hand to
        // get a clickable item view.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(0));
        rows.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        Hospital.idle();
        assertTrue(a.getCurrentFragment() instanceof CategoryDetailFragment);
        TextView title = a.getCurrentFragment().requireView().findViewById(R.id.tv_title);
        // The title fills in after the switch to the detail fragment, so it is awaited rather than
        // asserted at once.
        Hospital.await(() -> "孕晚期失眠怎么办".equals(title.getText().toString()));
        WebView web = a.getCurrentFragment().requireView().findViewById(R.id.mWeb);
        // The body reaches the WebView through loadDataWithBaseURL, and the shadow records the
        // data of the last such call.
        assertEquals("<p>左侧卧位，睡前少饮水。</p>", ((ShadowWebView) shadowOf(web)).getLastLoadDataWithBaseURL().data);
    }

    /** An empty search gets the code's prompt, a search that finds nothing says so, an article without text shows its summary, and the page's bridge opens the orders. */
    @Test
    public void searchRulesSummaryAndBridge() {
        SimpleActivity a = openQuestions();
        Hospital.await(() -> list(a).getAdapter() != null && list(a).getAdapter().getItemCount() == 3);
        // A single space counts as empty, so the toast is checked at once without waiting.
        search(a, " ");
        assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
        search(a, "针灸");
        Hospital.await(() -> "暂无数据".equals(((TextView) a.getCurrentFragment().requireView().findViewById(R.id.empty_tv)).getText().toString()));

        // Opened directly by style name with a categoryId extra, not through the list.
        SimpleActivity article = Hospital.open("categoryDetail", Hospital.extras("categoryId", "cc8"));
        WebView web = article.getCurrentFragment().requireView().findViewById(R.id.mWeb);
        Hospital.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // This article has no body, so the data loaded into the page is its summary.
        assertEquals("探视时间调整", shadowOf(web).getLastLoadDataWithBaseURL().data);
        ((OrderJsBridge) shadowOf(web).getJavascriptInterface("hxCloudWebView")).openOrderList();
        // The interface the page registers as hxCloudWebView is called directly above, and it must
        // start an activity whose style extra is orderList.
        assertEquals("orderList", shadowOf(article).getNextStartedActivity().getStringExtra("style"));
    }
}
