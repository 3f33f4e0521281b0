/*
 * Drives the online-consultation screens with Robolectric against a StubServer that is started
 * fresh for every test, with a signed-in user. Each test opens a screen by its style name through
 * Hospital.open and waits with Hospital.await until loaded data shows in the views. It then clicks
 * and checks one of three things: the intent the activity started, the fragment that replaced the
 * current one, or the records the server stored. The static helpers order and str read those JSON
 * records without failing on absent or null fields, and signInIm opens an IM session before the
 * ended-consult check.
 */
package app.agora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.Hospital;
import hospital.StubServer;

/** Online consultation: the consult home, doctors, a doctor's page, consult orders, my consults. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest {
    /**
     * Server from Hospital.start; tests read its collections and order statuses to see what the
     * screens sent.
     */
    private StubServer server;

    /**
     * Runs before every test, so no test sees orders, follows or comments stored by another. The
     * server is started before signing in.
     */
    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
        Hospital.signIn();
    }

    /**
     * Item count of the RecyclerView with this id, or 0 while it has no adapter, so await
     * conditions can poll a list before its data arrives instead of throwing.
     */
    private static int count(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Text of the view with this id as a String; the cast throws if the id names a view that is
     * not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Style name of the next activity this one started, or null if none; getNextStartedActivity
     * removes the intent from the shadow's queue, so a second call returns the following one.
     */
    private static String nextStyle(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getStringExtra("style");
    }

    /** The ask-doctor hub opens the consult notice and the free-clinic centre; the consult home shows departments, the service line and recommended doctors. */
    @Test
    public void askDoctorHubAndConsultHome() {
        // Both cards start activities on the same queue, so the intents are read in click order:
        // the online card's notice first, then the free card's.
        SimpleActivity hub = Hospital.open("AskDoctors", null);
        hub.findViewById(R.id.CardVOnline).performClick();
        Intent notice = shadowOf(hub).getNextStartedActivity();
        assertEquals("registerNotice", notice.getStringExtra("style"));
        assertEquals("14", notice.getStringExtra("aboutType"));
        hub.findViewById(R.id.CardVFree).performClick();
        assertEquals("FreeClinicCenter", nextStyle(hub));

        SimpleActivity home = Hospital.open("NetinquiryHome", null);
        // Waiting on the doctor list is the signal that the home has loaded; the departments list
        // and service phone are only checked after that.
        Hospital.await(() -> count(home, R.id.docList) > 0);
        assertTrue(count(home, R.id.allUnitsList) > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.servicePhone).getVisibility());
        // A length over 5 checks only that a phone number was filled in, not which number.
        assertTrue(text(home, R.id.servicePhone).length() > 5);
    }

    /** A department chosen on the consult home lists only its doctors; a doctor opens the doctor's page. */
    @Test
    public void doctorsOfADepartment() {
        Bundle extras = new Bundle();
        // Department id un2 selects the department; the wait expects exactly two of its doctors in
        // the server's data.
        extras.putString("uniteId", "un2");
        extras.putString("uniteName", "产科");
        SimpleActivity list = Hospital.open("InquiryDocList", extras);
        Hospital.await(() -> count(list, R.id.swipe_target) == 2);
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        // A RecyclerView has no child views until it is measured and laid out, so getChildAt(0)
        // needs this step.
        Hospital.layOut(rv);
        rv.getChildAt(0).performClick();
        // Lets the fragment swap queued by the click run before the current fragment is checked.
        Hospital.idle();
        assertTrue(list.getCurrentFragment() instanceof DoctorDetailFragment);
    }

    /** A doctor's page: following is stored, reviews and prices show, a text consult order is created unpaid and goes to payment. */
    @Test
    public void doctorPageFollowAndTextConsultOrder() {
        Bundle extras = new Bundle();
        extras.putString("doctorId", "d1");
        SimpleActivity page = Hospital.open("InquiryDocDetail", extras);
        // The doctor's name appearing shows the detail request has returned; the second wait
        // covers the reviews list.
        Hospital.await(() -> "张华".equals(text(page, R.id.docName)));
        Hospital.await(() -> count(page, R.id.docList) == 2);
        page.findViewById(R.id.btnFocusLayout).performClick();
        // Polls the attentions collection until a record for doctor d1 appears, which shows the
        // follow was sent to the server.
        Hospital.await(() -> server.collection("attentions").stream().anyMatch(a -> "d1".equals(str(a, "doctorId"))));

        // The text-consult button is only clicked once it reports enabled.
        Hospital.await(() -> page.findViewById(R.id.Inquiry4TW).isEnabled());
        page.findViewById(R.id.Inquiry4TW).performClick();
        Hospital.idle();
        assertTrue(page.getCurrentFragment() instanceof InquiryFragment);
        page.findViewById(R.id.patientSelect).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertNotNull(pick);
        // Result with infoType 1 carries a medical card as a JSON string; receiveResult hands it
        // to the activity as if the picker had returned it.
        Intent card = new Intent().putExtra("infoType", 1)
                .putExtra("card", "{\"medicalCardId\":\"mc1\",\"patientName\":\"李云\",\"bornDate\":\"1990-01-01\"}");
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, card);
        assertEquals("李云", text(page, R.id.patientSelect));
        ((EditText) page.findViewById(R.id.quickEdit)).setText("下腹痛三天");
        page.findViewById(R.id.buyBtn).performClick();
        // order returns the first order of module 300, the module the text consult creates; the
        // amount 30.00 comes from the doctor's price in the server's data.
        Hospital.await(() -> order(server, "300") != null);
        JsonObject order = order(server, "300");
        assertEquals("30.00", str(order, "amount"));
        // Order status "0" is the state this test takes as unpaid.
        assertEquals("0", server.orderStatus(str(order, "orderId")));
        Hospital.await(() -> page.getCurrentFragment() instanceof app.comment.rating.PayFragment);
    }

    /** The rules the consult screens check: an order needs a patient, then a description; a consult page without an id and a search without a word are refused with the screen's own message. */
    @Test
    public void consultRulesAndErrors() {
        Bundle extras = new Bundle();
        extras.putString("doctorId", "d1");
        extras.putString("module", "310");
        extras.putString("orderPrice", "50.00");
        // Opens the order form directly with module 310 and a price, skipping the doctor's page.
        SimpleActivity page = Hospital.open("NetInquiryCreateOrder", extras);
        page.findViewById(R.id.buyBtn).performClick();
        // Without a chosen patient, the first click only shows a dialog; dialogMessage reads its
        // text.
        assertEquals("请选择为谁问诊", dialogMessage());
        page.findViewById(R.id.patientSelect).performClick();
        // Result with infoType 2 carries an inquirer rather than a card; the patient is now set,
        // so the next refusal is about the description.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("infoType", 2)
                .putExtra("inquirer", "{\"id\":\"pt1\",\"patientName\":\"李云\"}"));
        page.findViewById(R.id.buyBtn).performClick();
        assertEquals("病情描述不能为空", dialogMessage());
        // After both refusals and an idle, no order of module 310 exists, which shows that neither
        // click sent a request.
        Hospital.idle();
        assertEquals(null, order(server, "310"));

        // An empty bundle gives the consult page no order id, so it only shows the toast checked
        // below.
        Hospital.open("inquiryInfoDetail", new Bundle());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());

        SimpleActivity search = Hospital.open("InquiryDocList", null);
        ((EditText) search.findViewById(R.id.edit_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入医生姓名或者科室", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Message text of the latest dialog shown; throws NullPointerException if no dialog was shown
     * or the dialog has no android.R.id.message view.
     */
    private static String dialogMessage() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Extras that open an existing consult by its order id. The module chooses the kind of
     * consult: in these tests 300 is text, 320 video and 310 phone. For example, consult("zo3",
     * "300") opens the text consult zo3.
     */
    private static Bundle consult(String orderId, String module) {
        Bundle b = new Bundle();
        b.putString("id", orderId);
        b.putString("idType", "orderId");
        b.putBoolean("isCreate", false);
        b.putString("module", module);
        b.putString("nextType", "Chat");
        return b;
    }

    /** A consult's page: an open text consult leads to the chat, a video consult to its waiting room and the call, an ended one to its history. */
    @Test
    public void consultStatusAndActions() {
        SimpleActivity text = Hospital.open("inquiryInfoDetail", consult("zo3", "300"));
        // The nextStep label shows the consult's state; the label expected here leads to the chat.
        Hospital.await(() -> "去咨询".equals(text(text, R.id.nextStep)));
        assertEquals("经期腹痛", text(text, R.id.pDesc));
        text.findViewById(R.id.nextStep).performClick();
        Intent chat = shadowOf(text).getNextStartedActivity();
        assertEquals(com.dalveren.hxhapp.activitys.jim.SingleJIMActivity.class.getName(), chat.getComponent().getClassName());
        // The group id and order id passed to the chat activity come from consult zo3 in the
        // server's data.
        assertEquals(10000001L, chat.getLongExtra("JIM_groupId", 0));
        assertEquals("zo3", chat.getStringExtra("JIM_orderId"));

        SimpleActivity video = Hospital.open("inquiryInfoDetail", consult("zo4", "320"));
        // For a video consult the first click on nextStep only reveals the enterChatRoom button;
        // the call activity starts from the second click.
        Hospital.await(() -> "候诊间".equals(text(video, R.id.nextStep)));
        video.findViewById(R.id.nextStep).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.enterChatRoom).getVisibility());
        video.findViewById(R.id.enterChatRoom).performClick();
        Intent call = shadowOf(video).getNextStartedActivity();
        assertEquals(com.dalveren.hxhapp.activitys.netInquiry.VideoChatActivity.class.getName(), call.getComponent().getClassName());
        // The video call's channel name is the order id.
        assertEquals("zo4", call.getStringExtra("channelName"));

        // Opens an IM session before the ended consult is opened, since its history fragment is
        // the one checked.
        signInIm();
        SimpleActivity ended = Hospital.open("inquiryInfoDetail", consult("zo6", "300"));
        Hospital.await(() -> "咨询记录".equals(text(ended, R.id.nextStep)));
        ended.findViewById(R.id.nextStep).performClick();
        Hospital.idle();
        assertTrue(ended.getCurrentFragment() instanceof com.dalveren.hxhapp.activitys.jim.his.HisJIMFragment);
    }

    /** A finished phone consult without a score is rated from its page; the rating is stored for the order, which is not offered again. */
    @Test
    public void ratingAFinishedConsult() {
        SimpleActivity page = Hospital.open("inquiryInfoDetail", consult("zo5", "310"));
        // This label appears only for a finished consult that has no score yet.
        Hospital.await(() -> "评价此次咨询".equals(text(page, R.id.nextStep)));
        page.findViewById(R.id.nextStep).performClick();
        Hospital.idle();
        // The rating form is a popup window, so it is read from the application shadow's latest
        // popup rather than from the activity's views.
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        View content = popup.getContentView();
        ((android.widget.RatingBar) content.findViewById(R.id.startBar)).setRating(4f);
        ((EditText) content.findViewById(R.id.editText)).setText("讲解清楚");
        content.findViewById(R.id.submit).performClick();
        // The stored comment is matched by order id zo5.
        Hospital.await(() -> server.collection("comments").stream().anyMatch(c -> "zo5".equals(str(c, "orderId"))));
        SimpleActivity again = Hospital.open("inquiryInfoDetail", consult("zo5", "310"));
        // Reopening the same consult shows the ended label instead of the rating offer, which
        // shows the stored score is taken into account.
        Hospital.await(() -> "咨询已结束".equals(text(again, R.id.nextStep)));
    }

    /** My consults list the user's sessions; one opens its consult page. */
    @Test
    public void myConsults() {
        Bundle extras = new Bundle();
        // Type session selects the consults tab of the my-doctors screen.
        extras.putString("type", "session");
        SimpleActivity tab = Hospital.open("myDoctors", extras);
        // listOf returns null until the list's child fragment has a view, so it is checked for
        // null before the adapter is read; five sessions are expected.
        Hospital.await(() -> listOf(tab) != null && listOf(tab).getAdapter().getItemCount() == 5);
        RecyclerView list = listOf(tab);
        Hospital.layOut(list);
        list.getChildAt(0).performClick();
        Hospital.idle();
        assertTrue(tab.getCurrentFragment() instanceof ConsultInfoFragment);
    }

    /**
     * Searches the current fragment's child fragments for a ConsultListFragment that already has a
     * view and returns its swipe_target list. Returns null when none is found, which await
     * conditions rely on while the tab is still loading.
     */
    private static RecyclerView listOf(SimpleActivity tab) {
        for (androidx.fragment.app.Fragment f : tab.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof ConsultListFragment && f.getView() != null) return f.getView().findViewById(R.id.swipe_target);
        }
        return null;
    }

    /** Health records show consults, admissions and reports; a consult opens its page. */
    @Test
    public void healthRecords() {
        SimpleActivity page = Hospital.open("HealthRecords", null);
        android.view.ViewGroup content = page.findViewById(R.id.contentLay);
        // The three sections are added to contentLay once loaded: consults first, then admissions
        // and reports.
        Hospital.await(() -> content.getChildCount() == 3);
        RecyclerView consults = content.getChildAt(0).findViewById(R.id.public_recyclerView);
        assertEquals(7, consults.getAdapter().getItemCount());
        // The list is measured and laid out by hand at 3000 by 1000 pixels, so that its first row
        // exists as a view and can be clicked.
        consults.measure(0, 0);
        consults.layout(0, 0, 3000, 1000);
        consults.getChildAt(0).performClick();
        Hospital.idle();
        assertTrue(page.getCurrentFragment() instanceof ConsultInfoFragment);
    }

    /** Signs in to IM as the app does at start (SplashActivity's init, MainActivity's login), twice: the first start registers. */
    static void signInIm() {
        cn.jpush.im.android.api.JMessageClient.init(org.robolectric.RuntimeEnvironment.getApplication(), true);
        java.util.Map<String, String> token = new java.util.HashMap<>();
        token.put("token", app.util.CommonUtils.getLoginToken());
        app.util.PrefsStore.putObject("wcs_nh_userInfo", app.clinic.net.ApiClient.getInstance().apiService.getMotherInfo(token).blockingFirst().getData());
        app.im.consult.ImManager.getInstance().loginJim("u1001", "YOUR_IM_PASSWORD");
        Hospital.idle();
        app.im.consult.ImManager.getInstance().loginJim("u1001", "YOUR_IM_PASSWORD");
        Hospital.await(() -> cn.jpush.im.android.api.JMessageClient.getMyInfo() != null);
    }

    /**
     * First order whose module equals the given one, or null if none. For example, order(server,
     * "310") stays null while the form refuses.
     */
    static JsonObject order(StubServer s, String module) {
        return s.collection("orders").stream().filter(o -> module.equals(str(o, "module"))).findFirst().orElse(null);
    }

    /**
     * Value of the key as a string, or null if the key is absent or JSON null. For example,
     * {"amount":"30.00"} gives "30.00" and {"amount":null} gives null.
     */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
