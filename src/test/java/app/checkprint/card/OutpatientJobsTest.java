/*
 * Exercises the outpatient screens against a StubServer. Pages are opened through Hospital.open
 * and driven by clicks on their rows, dialogs and popups. Results are checked both on screen and
 * in the server's collections: orders, clinicFees and medicalCards. setUp starts the server, signs
 * in and clears PayTool.instance in that order, so every test begins signed in with no earlier
 * payment tool. Several tests build the paid or conflicting state first, calling ApiClient's
 * saveOrder and server.markPaid directly before the screen acts.
 */
package app.checkprint.card;

import static app.Hospital.count;
import static app.Hospital.extras;
import static app.Hospital.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.Hospital;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import hospital.StubServer;

/** Outpatient bills per card and by status, a bill's detail, nearby pharmacies and drug pickup. */
@RunWith(RobolectricTestRunner.class)
public class OutpatientJobsTest {
    /**
     * Replaced by Hospital.start in each setUp. Tests read its collections to see what the screens
     * sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
        // Signing in after start supplies the login token that the direct saveOrder calls below
        // send as token.
        Hospital.signIn();
        app.util.PayTool.instance = null; // as in a new run, where no screen has paid yet
    }

    /**
     * Returns the latest popup the application shadow saw, which may be left over from an earlier
     * step, so callers also check isShowing.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Keeps only orders whose module is 618, the outpatient payment module. An empty collection
     * gives an empty list.
     */
    static List<JsonObject> orders(StubServer s) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject o : s.collection("orders")) if ("618".equals(o.get("module").getAsString())) out.add(o);
        return out;
    }

    /** The default card's unpaid bill shows; paying it makes a module-618 order that stays unpaid. */
    @Test
    public void billsPerCardAndPay() {
        SimpleActivity a = Hospital.open("OutpatientHome", null);
        RecyclerView list = a.findViewById(R.id.swipe_target);
        // The default card has exactly one unpaid bill, the ¥128.50 one checked next.
        Hospital.await(() -> count(list) == 1);
        assertEquals("¥128.50", ((TextView) row(list, 0).findViewById(R.id.tv_pay)).getText().toString());
        row(list, 0).findViewById(R.id.tv_pay_state).performClick();
        Hospital.await(() -> popup() != null && popup().isShowing());
        // llw_pay in the pay popup confirms the payment. The order is then checked on the server,
        // not on screen.
        popup().getContentView().findViewById(R.id.llw_pay).performClick();
        Hospital.await(() -> orders(server).size() == 1);
        JsonObject order = orders(server).get(0);
        assertEquals("618", order.get("module").getAsString());
        // Status "0" on both the new order and the bill's payStatus shows that saving an order
        // does not by itself mark anything paid.
        assertEquals("0", server.orderStatus(order.get("orderId").getAsString()));
        assertEquals("0", fee("cf1").get("payStatus").getAsString());
    }

    /** Switching the card (切换, SelectCardsActivity's answer) shows that card and its bills. */
    @Test
    public void switchingTheCardShowsItsBills() {
        SimpleActivity a = Hospital.open("OutpatientHome", null);
        RecyclerView list = a.findViewById(R.id.swipe_target);
        Hospital.await(() -> count(list) == 1);
        // qiehuan starts the card picker. Its Intent is answered through receiveResult, with the
        // chosen card serialized as JSON in the card extra.
        a.findViewById(R.id.qiehuan).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The card is taken from the server's own records, so the result carries the same fields
        // the picker would return.
        JsonObject card = server.collection("medicalCards").stream().filter(o -> "C0002".equals(o.get("cardNo").getAsString())).findFirst().get();
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("card", card.toString()));
        // Name, count and amount are awaited together because the page refreshes after the result,
        // not at once.
        Hospital.await(() -> "宝宝".contentEquals(((TextView) a.findViewById(R.id.patient_name_tv)).getText())
                && count(list) == 1 && "¥36.50".contentEquals(((TextView) row(list, 0).findViewById(R.id.tv_pay)).getText()));
    }

    /** One card's bills by status: the paid tab lists the paid bill. */
    @Test
    public void cardBillsInStatusTabs() {
        // Opened for card C0001 at hospital h01. The first tab and the second tab each hold one
        // bill, and the second tab's bill is ¥56.00.
        SimpleActivity a = Hospital.open("OutpatientForCard", extras("ic", "C0001", "hospitalId", "h01"));
        RecyclerView list = a.findViewById(R.id.swipe_target);
        Hospital.await(() -> count(list) == 1);
        ((TabLayout) a.findViewById(R.id.mTable)).getTabAt(1).select();
        Hospital.await(() -> count(list) == 1 && ((TextView) row(list, 0).findViewById(R.id.tv_pay)).getText().toString().equals("¥56.00"));
    }

    /** A paid bill's detail: items by place and the kiosk card number; an item marked done reads done. */
    @Test
    public void billDetailMarksItemsDone() {
        SimpleActivity a = Hospital.open("OutpatientDetail", extras("ic", "C0002", "id", "cf4"));
        // Waiting until way2_Num reads C0002 ensures the detail has loaded before the nested lists
        // are read.
        Hospital.await(() -> "C0002".equals(((TextView) a.findViewById(R.id.way2_Num)).getText().toString()));
        RecyclerView places = a.findViewById(R.id.list_fee);
        // Each place row holds its own item list rv, and the first place has two items.
        RecyclerView items = row(places, 0).findViewById(R.id.rv);
        assertEquals(2, count(items));
        // Clicking an item ticks it. The place's bt button then leads through a confirm dialog and
        // a popup, where the acknowledgement checkbox must be set before okTV.
        row(items, 0).performClick();
        row(places, 0).findViewById(R.id.bt).performClick();
        Hospital.await(() -> Hospital.dialog(a) != null);
        Hospital.dialog(a).findViewById(R.id.tv_dialog_confirm).performClick();
        Hospital.await(() -> popup() != null && popup().isShowing());
        ((CheckBox) popup().getContentView().findViewById(R.id.overAndhandled_checkbox)).setChecked(true);
        popup().getContentView().findViewById(R.id.okTV).performClick();
        // The server records the done item's id in _finishedItems, and yz5 is the item ticked
        // above.
        Hospital.await(() -> "yz5".equals(fee("cf4").get("_finishedItems").getAsString()));
        Hospital.await(() -> {
            // The row is fetched again inside the check because the list may be rebuilt after the
            // change.
            RecyclerView rv = row(a.findViewById(R.id.list_fee), 0).findViewById(R.id.rv);
            return "已完成".contentEquals(((TextView) row(rv, 0).findViewById(R.id.tvStatus)).getText());
        });
    }

    private JsonObject fee(String id) {
        // Linear search of clinicFees by id. Returns null when no record matches.
        for (JsonObject o : server.collection("clinicFees")) if (id.equals(o.get("id").getAsString())) return o;
        return null;
    }

    /** From the device's position: nearest pharmacies, then a drug order at one, left unpaid. */
    @Test
    public void nearbyPharmacyOrder() {
        // The permission, an enabled GPS provider and a last known location are all set before the
        // page opens, so it can search without prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.37);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        SimpleActivity a = Hospital.open("DrugHouse", extras("id", "cf3", "hospitalId", "h01", "cardNo", "C0002", "patientName", "宝宝"));
        RecyclerView list = a.findViewById(R.id.swipe_target);
        // Two pharmacies come back for this position, and the first row is the one named next.
        Hospital.await(() -> count(list) == 2);
        assertEquals("示例药店(西城店)", ((TextView) row(list, 0).findViewById(R.id.order_name)).getText().toString());
        row(list, 0).performClick();
        Hospital.await(() -> Hospital.dialog(a) != null);
        // Confirming saves a module-618 order whose extJson holds the chosen pharmacy's id ph2 and
        // whose status stays 0.
        Hospital.dialog(a).findViewById(R.id.tv_dialog_confirm).performClick();
        Hospital.await(() -> orders(server).size() == 1);
        JsonObject order = orders(server).get(0);
        assertTrue(order.get("extJson").getAsString().contains("ph2"));
        assertEquals("0", order.get("status").getAsString());
    }

    /** A paid pharmacy order's pickup page: pickup code, pharmacy, and a call to it. */
    @Test
    public void drugPickup() {
        // extJson is sent as a JSON string inside the form. It carries the pharmacy name,
        // coordinate and phone that the pickup page shows.
        String ext = "{\"hospitalId\":\"h01\",\"cardNo\":\"C0002\",\"patientName\":\"宝宝\",\"clinicStatus\":\"2\",\"pharmacyId\":\"ph1\",\"pharmacyName\":\"示例大药房(东城店)\",\"pharmacyAddress\":\"示例路10号\",\"pharmacyCoordinate\":\"116.41,39.92\",\"pharmacyPhone\":\"010-00000011\"}";
        java.util.Map<String, Object> p = new java.util.HashMap<>();
        p.put("amount", "36.50");
        // Keys follow the orderItems[0].field pattern for the single item. quantity is an Integer
        // while the other values are strings.
        p.put("orderItems[0].price", "36.50");
        p.put("orderItems[0].quantity", 1);
        p.put("orderItems[0].recordId", "cf3");
        p.put("orderItems[0].recordName", "院外取药");
        p.put("module", "618");
        p.put("extJson", ext);
        p.put("token", app.util.CommonUtils.getLoginToken());
        // blockingFirst waits on this thread for the call's first emission, so the orderId is
        // ready before markPaid.
        String orderId = app.clinic.net.ApiClient.getInstance().apiService.saveOrder(p).blockingFirst().getData().getOrderId();
        // The order is paid before the pickup page opens.
        assertTrue(server.markPaid(orderId));
        SimpleActivity a = Hospital.open("DrugTake", extras("orderId", orderId));
        // The pickup code is matched by its QY prefix because the test does not fix its digits.
        Hospital.await(() -> ((TextView) a.findViewById(R.id.drugOrderNum)).getText().toString().startsWith("QY"));
        assertEquals("示例大药房(东城店)", ((TextView) a.findViewById(R.id.houseName)).getText().toString());
        // stateBtn1 dials the pharmacyPhone from extJson as a tel: URI.
        a.findViewById(R.id.stateBtn1).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals("tel:010-00000011", call.getDataString());
    }

    /** A paid bill is not paid again, and a bill paid elsewhere meanwhile gets the hospital's refusal. */
    @Test
    public void payingAPaidBill() {
        SimpleActivity a = Hospital.open("OutpatientHome", null);
        RecyclerView list = a.findViewById(R.id.swipe_target);
        Hospital.await(() -> count(list) == 1);
        // A second order for the same cf1 bill is saved and paid outside the screen, so the list
        // still shows the bill as unpaid.
        java.util.Map<String, Object> p = new java.util.HashMap<>();
        p.put("orderItems[0].recordId", "cf1");
        p.put("orderItems[0].price", "128.50");
        p.put("orderItems[0].quantity", 1);
        p.put("module", "618");
        p.put("token", app.util.CommonUtils.getLoginToken());
        String other = app.clinic.net.ApiClient.getInstance().apiService.saveOrder(p).blockingFirst().getData().getOrderId();
        server.markPaid(other);
        row(list, 0).findViewById(R.id.tv_pay_state).performClick();
        // Any toast is accepted, since the refusal text comes from the hospital. No new order is
        // added beyond the one saved above.
        Hospital.await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, orders(server).size());
        ((TabLayout) a.findViewById(R.id.mTable)).getTabAt(1).select();
        Hospital.await(() -> count(list) == 2);
        row(list, 0).findViewById(R.id.tv_pay_state).performClick();
        assertEquals("此项目已缴费", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders(server).size());
    }

    /** Marking done needs a ticked item, then the acknowledgement box; an unpaid bill has no kiosk section. */
    @Test
    public void markingDoneNeedsTickAndAcknowledgement() {
        SimpleActivity a = Hospital.open("OutpatientDetail", extras("ic", "C0002", "id", "cf4"));
        Hospital.await(() -> a.findViewById(R.id.list_fee) != null);
        RecyclerView places = a.findViewById(R.id.list_fee);
        // Pressing bt with no item ticked gives a toast at once and goes no further.
        row(places, 0).findViewById(R.id.bt).performClick();
        assertEquals("请选中已完成的项目", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        RecyclerView items = row(places, 0).findViewById(R.id.rv);
        // Ticks the second item so the dialog and popup open. okTV is then pressed with the
        // checkbox left unset.
        row(items, 1).performClick();
        row(places, 0).findViewById(R.id.bt).performClick();
        Hospital.await(() -> Hospital.dialog(a) != null);
        Hospital.dialog(a).findViewById(R.id.tv_dialog_confirm).performClick();
        Hospital.await(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.okTV).performClick();
        // Without the acknowledgement box the popup stops with the clinic_read_sure text, and the
        // bill gains no _finishedItems.
        assertEquals(a.getString(R.string.clinic_read_sure), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!fee("cf4").has("_finishedItems"));
        // cf1 is unpaid, so CardV3 becomes visible while CardV4 stays gone.
        SimpleActivity unpaid = Hospital.open("OutpatientDetail", extras("ic", "C0001", "id", "cf1"));
        Hospital.await(() -> unpaid.findViewById(R.id.CardV3).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unpaid.findViewById(R.id.CardV4).getVisibility());
    }

    /** Map links: none without a map app; with one installed, the route link names the app. */
    @Test
    public void pickupMapLinks() {
        java.util.Map<String, Object> p = new java.util.HashMap<>();
        p.put("orderItems[0].recordId", "cf3");
        p.put("orderItems[0].price", "36.50");
        p.put("orderItems[0].quantity", 1);
        p.put("module", "618");
        // This order is never marked paid, yet the pickup page still loads the pharmacy name and
        // offers map links.
        p.put("extJson", "{\"pharmacyId\":\"ph1\",\"pharmacyName\":\"示例大药房(东城店)\",\"pharmacyAddress\":\"示例路10号\",\"pharmacyCoordinate\":\"116.41,39.92\",\"takeStatus\":\"0\"}");
        p.put("token", app.util.CommonUtils.getLoginToken());
        String orderId = app.clinic.net.ApiClient.getInstance().apiService.saveOrder(p).blockingFirst().getData().getOrderId();
        SimpleActivity a = Hospital.open("DrugTake", extras("orderId", orderId));
        Hospital.await(() -> "示例大药房(东城店)".contentEquals(((TextView) a.findViewById(R.id.houseName)).getText()));
        // With no map app installed, stateBtn2 only shows a dialog.
        a.findViewById(R.id.stateBtn2).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.content.pm.PackageInfo amap = new android.content.pm.PackageInfo();
        // Installing a package with this name through the package manager shadow makes the page
        // offer that map app.
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        a.findViewById(R.id.stateBtn2).performClick();
        Hospital.await(() -> popup() != null && popup().isShowing());
        // The popup's list is found by walking its view tree, without relying on an id.
        RecyclerView maps = firstList(popup().getContentView());
        row(maps, 0).performClick();
        Intent route = shadowOf(a).getNextStartedActivity();
        // The route URI carries sourceApplication set to the app_name string.
        assertTrue(route.getDataString().contains("sourceApplication=" + a.getString(R.string.app_name)));
    }

    /**
     * Depth-first over children in index order. Returns the root itself when it is a RecyclerView,
     * and null when no RecyclerView is found.
     */
    static RecyclerView firstList(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = firstList(((android.view.ViewGroup) root).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Without location permission the page asks and, declined, closes; with GPS off it asks for GPS, and a later fix finds the pharmacies. */
    @Test
    public void pharmacyLocationPermissionAndGps() {
        // No permission is granted, so the page's first dialog asks for it, and cancelling it
        // finishes the activity.
        SimpleActivity denied = Hospital.open("DrugHouse", extras("id", "cf3", "hospitalId", "h01", "cardNo", "C0002"));
        Hospital.await(() -> Hospital.dialog(denied) != null);
        Hospital.dialog(denied).findViewById(R.id.tv_dialog_cancel).performClick();
        // Hospital.idle runs between the cancel and the isFinishing check.
        Hospital.idle();
        assertTrue(denied.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The permission is now granted but GPS is off, so the dialog asks for GPS instead.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SimpleActivity a = Hospital.open("DrugHouse", extras("id", "cf3", "hospitalId", "h01", "cardNo", "C0002"));
        Hospital.await(() -> Hospital.dialog(a) != null);
        assertEquals("请打开Gps开关", ((TextView) Hospital.dialog(a).findViewById(R.id.tv_dialog_send_content)).getText().toString());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.92);
        here.setLongitude(116.41);
        // The provider is back on and the simulated location has a current time. The two
        // pharmacies then appear without reopening the page.
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        RecyclerView list = a.findViewById(R.id.swipe_target);
        Hospital.await(() -> count(list) == 2);
    }
}
