/*
 * Walks through the favourites screen against the stub hospital server, with the user signed in
 * before each test. openFavourites follows the user's route: it starts MainActivity, opens the
 * mine tab, taps the "我的收藏" entry, and builds the activity that the recorded intent names. tab()
 * then finds a ViewPager page by its "type" argument, and list() takes that page's RecyclerView.
 * Pages and rows load asynchronously, so checks poll with Hospital.await.
 */
package com.dalveren.hxhapp.activitys.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.Hospital;
import app.home.MineFragment;
import hospital.StubServer;

/** My favourites: the tabs of what the user collected, and removing one. */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {
    /**
     * The stub server, kept so tests can read its stored records after acting in the UI.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
        Hospital.signIn();
    }

    /** Opens the favourites from the mine tab's "我的收藏" entry, as a user does. */
    private static CollectionListFragment openFavourites() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.home_3)).performClick();
        // The mine fragment is attached after the tab click, so its view has to exist before its
        // entries can be searched.
        Hospital.await(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MineFragment && f.getView() != null));
        Fragment mine = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().get();
        // The entries are expected to be the direct children of the first child of the mine page's
        // root, and each child is cast to TextView.
        ViewGroup entries = (ViewGroup) ((ViewGroup) mine.requireView()).getChildAt(0);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if ("我的收藏".equals(((TextView) entries.getChildAt(i)).getText().toString())) entries.getChildAt(i).performClick();
        }
        // Robolectric records started activities instead of launching them, so the favourites
        // intent is taken from that record.
        Intent next = shadowOf(main).getNextStartedActivity();
        // The favourites screen is built as an activity from that intent and driven through its
        // full lifecycle.
        CollectionListFragment a = Robolectric.buildActivity(CollectionListFragment.class, next).setup().get();
        // Letting pending work run gives the first page its chance to load.
        Hospital.idle();
        return a;
    }

    private static CollectionPageFragment tab(CollectionListFragment a, int position) {
        // Tab positions 0, 1 and 2 map to the page "type" arguments "1", "900" and "330". For
        // example, position 1 looks for "900".
        String type = new String[]{"1", "900", "330"}[position];
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only pages with a view count, because the ViewPager may hold fragments whose views
            // are not yet created.
            if (f instanceof CollectionPageFragment && f.getView() != null && type.equals(f.requireArguments().getString("type"))) {
                return (CollectionPageFragment) f;
            }
        }
        // Null means the page is not built yet, and callers poll until it is.
        return null;
    }

    private static RecyclerView list(CollectionPageFragment page) {
        return page.requireView().findViewById(R.id.swipe_target);
    }

    /** The short-video tab lists the collected video; removing it empties the tab and the server's record. */
    @Test
    public void favouritesTabsAndRemovingOne() {
        CollectionListFragment a = openFavourites();
        TabLayout tabs = a.findViewById(R.id.mTable);
        // There are three tabs, and the second one is the short-video tab.
        assertEquals(3, tabs.getTabCount());
        assertEquals("短视频", tabs.getTabAt(1).getText().toString());
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(1);
        // The page at position 1 is created only once it is selected, so the wait covers both the
        // page appearing and its single collected row loading.
        Hospital.await(() -> tab(a, 1) != null && list(tab(a, 1)).getAdapter().getItemCount() == 1);

        RecyclerView rows = list(tab(a, 1));
        // A view holder is created and bound by hand, so the row's views can be read without a
        // layout pass.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);
        assertEquals("宫颈筛查要点", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        // Tapping the row's cancel button removes the favourite.
        row.itemView.findViewById(R.id.cancleTV).performClick();
        Hospital.await(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // Removal must also clear the record on the server, not only the row.
        assertTrue(server.collection("collections").isEmpty());
    }

    /** A tab with nothing collected says so; a stored user whose login is gone is asked to sign in again. */
    @Test
    public void emptyTabAndExpiredLogin() {
        CollectionListFragment a = openFavourites();
        // Nothing is collected in the first tab, so the page shows its empty text once loading
        // ends.
        Hospital.await(() -> tab(a, 0) != null && ((TextView) tab(a, 0).requireView().findViewById(R.id.empty_tv))
                .getText().toString().equals("暂无数据"));
        assertEquals(View.VISIBLE, tab(a, 0).requireView().findViewById(R.id.emptyLayout).getVisibility());

        // Blanking the stored login leaves the user with no valid login.
        app.util.PrefsStore.putString("wcs_nh_LoginInfo", "");
        // This copy is built without an intent, so it has no extras.
        CollectionListFragment expired = Robolectric.buildActivity(CollectionListFragment.class).setup().get();
        Hospital.idle();
        // Without a login, the screen shows a dialog fragment that asks the user to sign in again.
        assertTrue(expired.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof androidx.fragment.app.DialogFragment));
    }
}
