/*
 * Drives the convenience-order screens with Robolectric: visits with orders, an application's
 * detail, changing its items, pre-screening and the convenience clinic. A StubServer is started
 * and the user signed in before each test. Screens are opened by style name, and lists are found
 * with firstList, counted with Hospital.count and clicked through Hospital.row. Results are
 * checked in the server's orders, convenienceItems and screenings collections, or through the
 * intents, dialogs, toasts and popups the screens show.
 */
package app.apply.examine;

import static app.Hospital.count;
import static app.Hospital.extras;
import static app.Hospital.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.Hospital;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.convenclinic.ApplyChecksActivity;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import hospital.StubServer;

/** Convenience orders: visits with orders, an application's detail and items, pre-screening, the convenience clinic. */
@RunWith(RobolectricTestRunner.class)
public class ApplyJobsTest {
    /**
     * Fresh per test; tests count its orders, convenienceItems and screenings.
     */
    private StubServer server;

    /**
     * Runs before every test, so counts such as two stored convenience items hold in each one.
     */
    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
        Hospital.signIn();
    }

    /**
     * Depth-first search: returns the view itself if it is a RecyclerView, otherwise the first one
     * found among its children in child order, or null. Called on a row, it finds a list nested
     * inside that row.
     */
    static RecyclerView firstList(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = firstList(((ViewGroup) root).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * Builds a new list of the orders whose module is 340 on each call, so a wait that polls it
     * sees orders added since the last poll.
     */
    private java.util.List<JsonObject> orders340() {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject o : server.collection("orders")) if ("340".equals(o.get("module").getAsString())) out.add(o);
        return out;
    }

    /**
     * Latest popup window shown anywhere in the application, or null if none has been shown.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Visits with convenience orders are listed; one opens the item chooser for that visit. */
    @Test
    public void visitsWithOrders() {
        SimpleActivity a = Hospital.open("ConventApply", null);
        RecyclerView list = a.findViewById(R.id.swipe_target);
        // Three visits with convenience orders are expected; row 2 is the visit whose ids are
        // checked below.
        Hospital.await(() -> count(list) == 3);
        row(list, 2).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyChecksActivity.class.getName(), next.getComponent().getClassName());
        // The chooser receives that visit's appointment id and order id as extras.
        assertEquals("ap-rg3", next.getStringExtra("apptId"));
        assertEquals("ord-rg3", next.getStringExtra("orderId"));
    }

    /** An application's detail: its review state and reason, its tests and examinations, and on the visit's day a change of items. */
    @Test
    public void applicationDetail() {
        SimpleActivity a = Hospital.open("ApplyDetail", extras("orderId", "ord-rg3", "medicareNo", "C0001"));
        // The review state text appears only once the detail has loaded, so the wait comes before
        // the other checks.
        Hospital.await(() -> "审核失败".contentEquals(((TextView) a.findViewById(R.id.tv3)).getText()));
        assertEquals("请补充末次月经时间", ((TextView) a.findViewById(R.id.reviewReason)).getText().toString());
        // Two children of itemContent means the application's tests and examinations have been
        // drawn.
        Hospital.await(() -> ((ViewGroup) a.findViewById(R.id.itemContent)).getChildCount() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.modifyBtn).getVisibility());
        a.findViewById(R.id.modifyBtn).performClick();
        Hospital.await(() -> Hospital.dialog(a) != null);
        // Confirming the dialog starts the item-change screen by its style name.
        Hospital.dialog(a).findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("ApplyItems", shadowOf(a).getNextStartedActivity().getStringExtra("style"));
    }

    /** Changing an application's items: check and test trees, a ticked item submitted for the visit. */
    @Test
    public void changeItems() {
        SimpleActivity a = Hospital.open("ApplyItems", extras("orderId", "ord-rg3", "apptId", "ap-rg3"));
        // Waits until each of the two trees has one top-level row, so both have been loaded.
        Hospital.await(() -> count(firstList(a.findViewById(R.id.ExamineLin))) == 1 && count(firstList(a.findViewById(R.id.TestLin))) == 1);
        RecyclerView checks = firstList(a.findViewById(R.id.ExamineLin));
        View group = row(checks, 0);
        RecyclerView leaves = firstList(group);
        // If the group row has no nested list, the row itself is clicked as the item.
        View leaf = leaves == null ? group : row(leaves, 0);
        leaf.performClick();
        a.findViewById(R.id.confirmBtn).performClick();
        // The server held two convenience items before the submit, so three means exactly one was
        // added.
        Hospital.await(() -> server.collection("convenienceItems").size() == 3);
        JsonObject item = null;
        // Picks the added item by its hierarchical id; item stays null and the next line throws if
        // it was not stored.
        for (JsonObject o : server.collection("convenienceItems")) if ("hi12".equals(o.get("hierarchicalId").getAsString())) item = o;
        assertEquals("ord-rg3", item.get("orderId").getAsString());
    }

    /** The nine questions answered "no" are saved; the hospital's verdict shows. */
    @Test
    public void preScreening() {
        SimpleActivity a = Hospital.open("PrimaryScreening", extras("hospitalId", "h01", "brid", "P0001", "PName", "李云"));
        // Each id is the "no" radio button of one question; clicking every one answers them all.
        int[] no = {R.id.item_fever_no_rbtn, R.id.item_cough_no_rbtn, R.id.item_pneumonia_no_rbtn, R.id.item_travel_no_rbtn,
                R.id.item_contact_no_rbtn, R.id.item_patient_no_rbtn, R.id.item_high_risk_no_rbtn, R.id.item_gather_no_rbtn};
        for (int id : no) a.findViewById(id).performClick();
        a.findViewById(R.id.commitBtn).performClick();
        Hospital.await(() -> server.collection("screenings").size() == 1);
        // Result code "0" is the verdict the server stored for all-"no" answers, and the dialog
        // that follows shows it.
        assertEquals("0", server.collection("screenings").get(0).get("resultCode").getAsString());
        Hospital.await(() -> Hospital.dialog(a) != null);
    }

    /** A question left open gets its own message and nothing is saved. */
    @Test
    public void preScreeningNeedsEveryAnswer() {
        SimpleActivity a = Hospital.open("PrimaryScreening", extras("hospitalId", "h01", "brid", "P0001", "PName", "李云"));
        // Only the first question is answered, so the check stops at the second and names it in
        // the toast.
        a.findViewById(R.id.item_fever_no_rbtn).performClick();
        a.findViewById(R.id.commitBtn).performClick();
        assertEquals("请确认近2周是否有咳嗽", ShadowToast.getTextOfLatestToast());
        assertTrue(server.collection("screenings").isEmpty());
    }

    /** The convenience clinic: today's sources, an order (module 340) after the notice, paid through a popup, left unpaid. */
    @Test
    public void convenienceClinicOrder() {
        SimpleActivity a = Hospital.open("ConvenClinic", extras("hospitalId", "h01", "offlinePositionIds", "un40"));
        // The sources list is the first RecyclerView in the current fragment's view; one source is
        // expected for office un40.
        RecyclerView list = firstList(a.getCurrentFragment().requireView());
        Hospital.await(() -> count(list) == 1);
        row(list, 0).findViewById(R.id.leaseSource).performClick();
        Hospital.await(() -> Hospital.dialog(a) != null);
        ((CheckBox) Hospital.dialog(a).findViewById(R.id.check_box)).setChecked(true);
        Hospital.dialog(a).findViewById(R.id.btn_dialog_left).performClick();
        // Waits for both the module-340 order and a showing pay popup, since the popup appears
        // only after the order exists.
        Hospital.await(() -> orders340().size() == 1 && popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.llw_pay).performClick();
        Hospital.idle();
        JsonObject order = orders340().get(0);
        // Status "0" after the pay click is the unpaid state this test expects.
        assertEquals("0", server.orderStatus(order.get("orderId").getAsString()));
    }

    /** Unticked notice or no items chosen: the code's own messages, and nothing is stored. */
    @Test
    public void noticeAndItemsMustBeConfirmed() {
        SimpleActivity a = Hospital.open("ConvenClinic", extras("hospitalId", "h01", "offlinePositionIds", "un40"));
        RecyclerView list = firstList(a.getCurrentFragment().requireView());
        Hospital.await(() -> count(list) == 1);
        row(list, 0).findViewById(R.id.leaseSource).performClick();
        Hospital.await(() -> Hospital.dialog(a) != null);
        // The left button is pressed without ticking the checkbox, so a toast is shown and no
        // order is sent.
        Hospital.dialog(a).findViewById(R.id.btn_dialog_left).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请确认"));
        assertTrue(orders340().isEmpty());
        SimpleActivity items = Hospital.open("ApplyItems", extras("orderId", "ord-rg3", "apptId", "ap-rg3"));
        Hospital.await(() -> count(firstList(items.findViewById(R.id.TestLin))) == 1);
        // Confirming with no item ticked shows a dialog, and the two stored items stay two.
        items.findViewById(R.id.confirmBtn).performClick();
        Hospital.await(() -> Hospital.dialog(items) != null);
        assertEquals(2, server.collection("convenienceItems").size());
    }
}
