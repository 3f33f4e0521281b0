/*
 * Robolectric tests that walk the registration screens against a StubServer, which Hospital starts
 * and signs into before each test. Most screens are opened with Hospital.open, which takes a page
 * key and extras and shows the page as the current fragment of a SimpleActivity; page reaches that
 * fragment's view. Moves to other activities are checked through the shadow's next started Intent,
 * and the test then builds the target activity from that same Intent. Data arrives asynchronously,
 * so Hospital.await polls the UI or the server's collections. The tests also edit those
 * collections directly to prepare sources and cards.
 */
package app.clinic.register.ui;

import static app.Hospital.extras;
import static app.Hospital.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.dalveren.hxhapp.activitys.registration.DocListInUnitsActivity;
import com.dalveren.hxhapp.activitys.registration.UnitsList2Activity;
import com.dalveren.hxhapp.activitys.registration.UnitsListActivity;
import com.dalveren.hxhapp.bean.MessageEvent;
import com.google.gson.JsonObject;
import com.webank.facelight.api.WbCloudFaceVerifySdk;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.Hospital;
import app.util.PrefsStore;
import hospital.StubServer;

/** Registration: campus, department and day's doctors, search, a doctor's timetable, the notice, and booking. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    /**
     * Holds the stub's collections, which the tests read to verify results and change to set up
     * cases.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before signIn, so signing in runs against this test's fresh data.
        server = Hospital.start();
        Hospital.signIn();
    }

    static View page(SimpleActivity a) {
        // requireView throws IllegalStateException if the fragment has no view yet, so callers
        // idle or wait first.
        return a.getCurrentFragment().requireView();
    }

    static void clickItem(RecyclerView list, int position) {
        // Without a layout pass, findViewHolderForAdapterPosition returns null for the row and the
        // click would throw.
        Hospital.layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private JsonObject booked() {
        // Returns the first order with module "340", or null. Tests use null to mean that no
        // registration was booked.
        return server.collection("orders").stream().filter(o -> "340".equals(o.get("module").getAsString())).findFirst().orElse(null);
    }

    /** Lets the order page's guard against quick second clicks (1.5 s of wall time) pass. */
    static void pause() {
        try {
            // Sleeps 1600 ms of real time, just past the 1.5 s guard; advancing Robolectric's
            // clock would not move wall time.
            Thread.sleep(1600);
        } catch (InterruptedException e) {
            // An interrupted sleep becomes a test failure instead of being ignored.
            throw new AssertionError(e);
        }
    }

    static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Gives "" when there is no dialog or window, so contains checks simply stay false instead
        // of throwing.
        return d == null || d.getWindow() == null ? "" : text(d.getWindow().getDecorView());
    }

    static String text(View v) {
        // Concatenates depth first with no separators. A dialog whose title is "A" and message is
        // "B" yields "AB", so a match can span two views.
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    static String today() {
        // Formats today's date as year-month-day in the default time zone, as the doctor page's
        // "dateTime" extra expects.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A campus opens its departments; a department opens the day's doctors, split into morning and afternoon. */
    @Test
    public void chooseCampusDepartmentAndDoctorOfTheDay() {
        SimpleActivity a = Hospital.open("HospitalAre", null);
        RecyclerView areas = page(a).findViewById(R.id.swipe_target);
        // The stub offers two campuses; clicking the first should pass its id "a1".
        Hospital.await(() -> count(areas) == 2);
        clickItem(areas, 0);
        Intent toUnits = shadowOf(a).getNextStartedActivity();
        assertEquals(UnitsList2Activity.class.getName(), toUnits.getComponent().getClassName());
        assertEquals("a1", toUnits.getStringExtra("CategroyId"));

        // setup() drives the activity through create, start and resume.
        UnitsList2Activity units = Robolectric.buildActivity(UnitsList2Activity.class, toUnits).setup().get();
        ViewPager pager = units.findViewById(R.id.mViewPager);
        Hospital.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        // Idling lets the pager create the page's view before requireView is called.
        Hospital.idle();
        View tab = ((ConvenienceUnitsFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0)).requireView();
        RecyclerView depts = tab.findViewById(R.id.index2List);
        // This campus has one department.
        Hospital.await(() -> count(depts) == 1);
        clickItem(depts, 0);
        Intent toDocs = shadowOf(units).getNextStartedActivity();
        assertEquals(DocListInUnitsActivity.class.getName(), toDocs.getComponent().getClassName());
        assertEquals("un13", toDocs.getStringExtra("uniteId"));

        DocListInUnitsActivity docs = Robolectric.buildActivity(DocListInUnitsActivity.class, toDocs).setup().get();
        // One section per half day, morning then afternoon.
        Hospital.await(() -> ((ViewGroup) docs.findViewById(R.id.listContent)).getChildCount() == 2);
        ViewGroup sections = docs.findViewById(R.id.listContent);
        assertEquals("上午", ((TextView) sections.getChildAt(0).findViewById(R.id.morning_tv)).getText().toString());
        assertEquals("下午", ((TextView) sections.getChildAt(1).findViewById(R.id.morning_tv)).getText().toString());
        RecyclerView morning = sections.getChildAt(0).findViewById(R.id.docRec2);
        assertEquals(1, count(morning));
        clickItem(morning, 0);
        Intent toDoctor = shadowOf(docs).getNextStartedActivity();
        assertEquals("docDetail", toDoctor.getStringExtra("style"));
        assertEquals("d1", toDoctor.getStringExtra("docId"));
        // The morning section passes source time "1" with the doctor's id.
        assertEquals("1", toDoctor.getStringExtra("sourceTime"));
    }

    /** Departments for schedules (from the home tab): a category's tab lists its departments, and one opens the doctor search for it. */
    @Test
    public void scheduleDepartmentsOpenTheDoctorSearch() {
        UnitsListActivity units = Robolectric.buildActivity(UnitsListActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UnitsListActivity.class).putExtra("nextType", "Schedule")).setup().get();
        ViewPager pager = units.findViewById(R.id.mViewPager);
        Hospital.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        int tab = 0;
        while (!"妇科门诊部".contentEquals(pager.getAdapter().getPageTitle(tab))) tab++;
        pager.setCurrentItem(tab);
        // Selecting a page and idling creates its view before it is read.
        Hospital.idle();
        View page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).requireView();
        RecyclerView depts = page.findViewById(R.id.index2List);
        Hospital.await(() -> count(depts) == 1);
        clickItem(depts, 0);
        Intent search = shadowOf(units).getNextStartedActivity();
        assertEquals("DUSearch", search.getStringExtra("style"));
        assertEquals("un1411", search.getStringExtra("uniteId"));
    }

        /** A keyword finds the doctor and is kept in the search history; a department lists its doctors. */
    @Test
    public void searchDoctorByKeywordOrDepartment() {
        SimpleActivity a = Hospital.open("DUSearch", extras("nextType", "register"));
        EditText box = page(a).findViewById(R.id.edit_search);
        RecyclerView found = page(a).findViewById(R.id.swipe_target);
        box.setText("陈静");
        // Simulates the keyboard's search key, which starts the search and saves the keyword.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Hospital.await(() -> count(found) == 1);
        assertTrue(PrefsStore.getString2("search_his_list").contains("陈静"));
        // Clearing the box brings back the history list, which should now start with the keyword.
        box.setText("");
        ViewGroup history = page(a).findViewById(R.id.hisList);
        assertEquals("陈静", ((TextView) history.getChildAt(0)).getText().toString());

        // Type "2" with a department lists that department's doctors instead of searching by
        // keyword.
        SimpleActivity byDept = Hospital.open("DUSearch", extras("type", "2", "uniteId", "un13", "uniteName", "妇科特需门诊"));
        RecyclerView list = page(byDept).findViewById(R.id.swipe_target);
        Hospital.await(() -> count(list) == 2);
    }

    /** The doctor's timetable preselects the chosen source; follow and unfollow reach the server. */
    @Test
    public void doctorTimetablePicksSourceAndFollows() {
        SimpleActivity a = Hospital.open("docDetail", extras("docId", "d1", "dateTime", today(), "sourceTime", "1", "uniteId", "un13", "uniteName", "妇科特需门诊"));
        TextView commit = page(a).findViewById(R.id.btnCommit);
        // The button is enabled only once the timetable has loaded and the source named by the
        // extras is selected.
        Hospital.await(commit::isEnabled);
        assertTrue(commit.getText().toString().contains("60.00"));
        TextView follow = page(a).findViewById(R.id.attentionBtn);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        Hospital.await(() -> server.collection("attentions").size() == 1);
        // Idling lets the first follow finish and update the button, so the second click
        // unfollows.
        Hospital.idle();
        follow.performClick();
        Hospital.await(() -> server.collection("attentions").isEmpty());

        SimpleActivity info = Hospital.open("DocSchedule", extras("docId", "d1"));
        Hospital.await(() -> ((TextView) page(info).findViewById(R.id.item_name)).getText().toString().contains("张华"));
        // The timetable tab is a child fragment of the current page, found by its type.
        DoctorDetailFragment tab = (DoctorDetailFragment) info.getCurrentFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DoctorDetailFragment).findFirst().get();
        RecyclerView sources = tab.requireView().findViewById(R.id.swipe_target);
        Hospital.await(() -> count(sources) == 5);
    }

    /** The order page's own checks: no source closes it, no card asks for one, a full source is refused by the server. */
    @Test
    public void registerOrderRulesAndFullSource() {
        // An empty bundle carries no "docSource", so the page shows the lock-failure text and
        // finishes.
        SimpleActivity empty = Hospital.open("createRegisterOrder", new Bundle());
        assertEquals(empty.getString(R.string.market_status_lock_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // Source "s7" in the stub data is full, so the server should refuse the order.
        JsonObject full = server.collection("numSources").stream().filter(x -> x.get("id").getAsString().equals("s7")).findFirst().get();
        SimpleActivity a = Hospital.open("createRegisterOrder", extras("docSource", full.toString(), "price", "60.00", "uniteName", "妇科特需门诊", "uniteId", "un13", "hospitalName", "示例妇产医院"));
        View confirm = page(a).findViewById(R.id.confirm);
        // Without a card, the first confirm only shows a toast and sends nothing.
        confirm.performClick();
        assertEquals(a.getString(R.string.market_please_choose_card), ShadowToast.getTextOfLatestToast());
        page(a).findViewById(R.id.info_patient_name).performClick();
        // The card picker's result is delivered to the page as the card's JSON.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("card", server.collection("medicalCards").get(0).toString()));
        // This lets the double-click guard pass before confirm is pressed again.
        pause();
        confirm.performClick();
        Hospital.await(() -> dialogText().contains("号源已约满"));
        // After the refusal, confirm is enabled again and no order exists.
        assertTrue(confirm.isEnabled());
        assertEquals(null, booked());
    }

    /** The registration notice (aboutType 19) unlocks after its countdown and needs its box ticked. */
    @Test
    public void registrationNoticeOpensCampuses() {
        SimpleActivity a = Hospital.open("registerNotice", extras("aboutType", "19", "hospitalId", "74499fb094a341ca92e6afb8777fa65d"));
        View confirm = page(a).findViewById(R.id.confirmBtn);
        // The notice text is put into the WebView through loadDataWithBaseURL; waiting for it
        // shows that the notice has loaded.
        Hospital.await(() -> shadowOf((android.webkit.WebView) page(a).findViewById(R.id.mWeb)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((android.webkit.WebView) page(a).findViewById(R.id.mWeb)).getLastLoadDataWithBaseURL().data.contains("自费挂号"));
        assertFalse(confirm.isEnabled());
        // Advancing the main looper by six seconds runs past the countdown that keeps confirm
        // disabled.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Pressing confirm with the box unticked shows the agree-to-read toast and stays on the
        // page.
        assertEquals(a.getString(R.string.agree_read), ShadowToast.getTextOfLatestToast());
        ((CheckBox) page(a).findViewById(R.id.cb)).setChecked(true);
        confirm.performClick();
        // With the box ticked, the campus list replaces the notice inside the same activity.
        assertEquals(HospitalAreaFragment.class, a.getCurrentFragment().getClass());
    }

    /** A source that needs a face check: the stand-in answers not verified and no order is made, until a test sets it verified. */
    @Test
    public void faceCheckedSourceOrdersOnlyWhenVerified() {
        JsonObject source = server.collection("numSources").stream().filter(x -> x.get("id").getAsString().equals("s5")).findFirst().get();
        // The "face" flag on source s5 makes the order page require a face check.
        source.addProperty("face", 1);
        SimpleActivity a = Hospital.open("createRegisterOrder", extras("docSource", source.toString(), "price", "60.00", "uniteName", "妇科特需门诊", "uniteId", "un13", "hospitalName", "示例妇产医院"));
        JsonObject card = server.collection("medicalCards").get(0);
        // The card gets an identity number for the face check.
        card.addProperty("identity", "110101199001011237");
        page(a).findViewById(R.id.info_patient_name).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("card", card.toString()));
        page(a).findViewById(R.id.confirm).performClick();
        // With the face check unverified, a toast appears and no order is made.
        Hospital.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("人脸核身服务不可用"));
        assertEquals(null, booked());

        // This static flag holds across tests, so it is set back in the finally block even if the
        // wait fails.
        WbCloudFaceVerifySdk.verifiedForTest = true;
        try {
            SimpleActivity b = Hospital.open("createRegisterOrder", extras("docSource", source.toString(), "price", "60.00", "uniteName", "妇科特需门诊", "uniteId", "un13", "hospitalName", "示例妇产医院"));
            page(b).findViewById(R.id.info_patient_name).performClick();
            shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("card", card.toString()));
            page(b).findViewById(R.id.confirm).performClick();
            Hospital.await(() -> booked() != null);
        } finally {
            WbCloudFaceVerifySdk.verifiedForTest = false;
        }
    }

    /** Booking: card, order, lock and timer, payment that stays unpaid; once paid, the wait page shows the queue number. */
    @Test
    public void bookRegistrationLockPayAndTakeNumber() {
        SimpleActivity a = Hospital.open("docDetail", extras("docId", "d1", "dateTime", today(), "sourceTime", "1", "uniteId", "un13", "uniteName", "妇科特需门诊"));
        TextView commit = page(a).findViewById(R.id.btnCommit);
        Hospital.await(commit::isEnabled);
        commit.performClick();
        // The commit button replaces the timetable with the order page in the same activity.
        Hospital.await(() -> a.getCurrentFragment() instanceof RegisterOrderFragment);
        Hospital.idle();
        page(a).findViewById(R.id.info_patient_name).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The second card is used, whose patient name is checked at the end.
        JsonObject card = server.collection("medicalCards").get(1);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("card", card.toString()));
        page(a).findViewById(R.id.confirm).performClick();
        Hospital.await(() -> booked() != null);
        String orderId = booked().get("orderId").getAsString();
        Hospital.await(() -> {
            // Each poll advances the main looper by half a second, letting the lock request and
            // the timer run until the locked card shows.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return page(a).findViewById(R.id.CardV0).getVisibility() == View.VISIBLE;
        });
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Minutes times 60 plus seconds: "02" and "05" give 125, which lies inside the range
        // accepted below.
        int left = Integer.parseInt(((TextView) page(a).findViewById(R.id.time_min)).getText().toString()) * 60
                + Integer.parseInt(((TextView) page(a).findViewById(R.id.time_sec)).getText().toString());
        assertTrue(left > 100 && left < 150);
        // After the lock, source s5 should have one morning place left.
        assertEquals("1", server.collection("numSources").stream().filter(s -> s.get("id").getAsString().equals("s5")).findFirst().get().get("morningleavenum").getAsString());

        // The same confirm button now pays, so the double-click guard must pass first.
        pause();
        page(a).findViewById(R.id.confirm).performClick();
        // The "_payChannel" field marks that a pay request reached the server; the order should
        // still be unpaid ("0").
        Hospital.await(() -> booked().has("_payChannel"));
        Hospital.idle();
        assertEquals("0", server.orderStatus(orderId));

        assertTrue(server.markPaid(orderId));
        // The "PayCallBack" event tells the page to recheck the order, which moves it to the state
        // page.
        EventBus.getDefault().post(new MessageEvent(0, "PayCallBack"));
        Hospital.await(() -> a.getCurrentFragment() instanceof RegisterStateFragment);
        TextView queue = page(a).findViewById(R.id.register_queue_num);
        Hospital.await(() -> queue.getText().length() > 0);
        JsonObject registration = server.collection("registrations").stream().filter(r -> orderId.equals(r.get("orderId").getAsString())).findFirst().get();
        // The queue number shown must match the stored registration for this order.
        assertEquals(registration.get("queueNo").getAsString(), queue.getText().toString());
        assertEquals("宝宝", registration.get("patName").getAsString());
    }
}
