/*
 * Covers the course screens opened by style name: the course centre, the video course list with
 * its category popup and search, the health lectures and the course search page. Lists are read
 * through count, which returns the adapter's item count or -1 while the list or its adapter is
 * absent, so Hospital.await conditions need no null checks. Rows in popups and lists are clicked
 * by creating and binding a view holder by hand, so no layout pass is needed to reach a row at a
 * given position.
 */
package app.home.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.Hospital;

/** The course centre, video courses with filters and search, and health lectures. */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {

    @Before
    public void setUp() throws Exception {
        // The server is not kept; these tests check only views and toasts, not stored data.
        Hospital.start();
    }

    /**
     * -1 keeps a missing list apart from an empty one (0), so waits such as == 1 stay false until
     * the data has arrived.
     */
    private static int count(View page, int listId) {
        RecyclerView list = page.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Picks an entry of the filter popup the screen last opened, as a tap on its row does. */
    private static void pick(int position) {
        // Uses the popup most recently shown by the app, so it must follow the click that opened
        // the filter.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        // Creating and binding a holder attaches the row's click handling just as display would;
        // e.g. pick(3) clicks the fourth category.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    private static void search(SimpleActivity a, String words) {
        EditText box = a.getCurrentFragment().requireView().findViewById(R.id.edit_search);
        box.setText(words);
        // Sends the search key action as the keyboard would; the text is set first because the
        // action reads the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The course centre lists the live courses, then the on-demand ones, each under its title. */
    @Test
    public void courseCentreShowsLiveAndOnDemandCourses() {
        SimpleActivity a = Hospital.open("SchoolCenter", null);
        ViewGroup group = a.findViewById(R.id.mListGroup);
        // Both sections arrive after loading: index 0 holds the live courses and index 1 the
        // on-demand ones.
        Hospital.await(() -> group.getChildCount() == 2);
        assertEquals("直播", ((TextView) group.getChildAt(0).findViewById(R.id.mTitle)).getText().toString());
        assertEquals(2, count(group.getChildAt(0), R.id.docListv));
        assertEquals("点播", ((TextView) group.getChildAt(1).findViewById(R.id.mTitle)).getText().toString());
        assertEquals(1, count(group.getChildAt(1), R.id.docListv));
    }

    /** Video courses: live ones on top, replays below; a category filter asks again; search finds by title. */
    @Test
    public void videoCoursesFilterAndSearch() {
        SimpleActivity a = Hospital.open("SchoolVideo", null);
        View page = a.getCurrentFragment().requireView();
        // Waits for both halves: one live group at the top and one replay in the pager's list.
        Hospital.await(() -> ((ViewGroup) page.findViewById(R.id.topGroup)).getChildCount() == 1
                && count(a.findViewById(R.id.mViewPager), R.id.swipe_target) == 1);
        assertEquals(1, count(((ViewGroup) page.findViewById(R.id.topGroup)).getChildAt(0), R.id.docListv));

        page.findViewById(R.id.sortLay2).performClick();
        // After picking the fourth category the label must read 育儿, the top group must empty and
        // one replay must stay listed.
        pick(3);
        Hospital.await(() -> ((ViewGroup) page.findViewById(R.id.topGroup)).getChildCount() == 0);
        assertEquals("育儿", ((TextView) page.findViewById(R.id.sortTv2)).getText().toString());
        assertEquals(1, count(a.findViewById(R.id.mViewPager), R.id.swipe_target));

        page.findViewById(R.id.tv_search).performClick();
        // Idling lets the screen switch to CourseSearchFragment before the instance check.
        Hospital.idle();
        assertTrue(a.getCurrentFragment() instanceof CourseSearchFragment);
        // The word matches exactly one course title, so the result list settles at 1.
        search(a, "回放");
        Hospital.await(() -> count(a.getCurrentFragment().requireView(), R.id.swipe_target) == 1);
    }

    /** Health lectures list the hospital's lecture articles; a tap opens the lecture. */
    @Test
    public void healthLecturesOpenALecture() {
        SimpleActivity a = Hospital.open("HealthLectures", null);
        RecyclerView list = a.getCurrentFragment().requireView().findViewById(R.id.swipe_target);
        // The adapter is checked for null because it is set only once the lectures arrive; two are
        // expected.
        Hospital.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();
        // Idling lets the detail fragment replace the list before the check.
        Hospital.idle();
        assertTrue(a.getCurrentFragment() instanceof LecturesDetailFragment);
    }

    /** Course search: an empty word gets the code's prompt, a word that matches nothing says so. */
    @Test
    public void courseSearchRules() {
        SimpleActivity a = Hospital.open("SchoolCenter", null);
        android.os.Bundle b = new android.os.Bundle();
        b.putString("todo", "search");
        b.putString("type", "2");
        a.startNewPage(CourseSearchFragment.Companion.newInstance(b), b);
        Hospital.idle();
        // A box of spaces counts as empty: the prompt toast shows instead of a search.
        search(a, "  ");
        assertEquals("请输入课程名", ShadowToast.getTextOfLatestToast());
        // With no match, the empty text names the searched word inside the page's message.
        search(a, "针灸");
        Hospital.await(() -> "未找到有关针灸的课程".equals(
                ((TextView) a.getCurrentFragment().requireView().findViewById(R.id.empty_tv)).getText().toString()));
    }
}
