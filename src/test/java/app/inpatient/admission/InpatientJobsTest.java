/*
 * Drives the inpatient screens end to end under Robolectric against a StubServer that setUp starts
 * and signs in to before every test. Screens are opened by style through Hospital.open, or by
 * building an activity from the intent the previous click started, so each step consumes what the
 * last one produced. Outcomes are checked in the server's collections through stored, and list
 * contents through the adapter data returned by rows and rowOf. The application wizard is a
 * NoScrollViewPager filled page by page by fillPages with the popup helpers pick, turn and region;
 * confirmAndSubmit then confirms the summary and waits for the stored state.
 */
package app.inpatient.admission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.dalveren.hxhapp.activitys.inpatient.AdmissionApplyFragment;
import com.dalveren.hxhapp.activitys.jim.SingleJIMActivity;
import com.dalveren.hxhapp.activitys.medicalcards.SelectCardsActivity;
import com.dalveren.hxhapp.activitys.web.ConfirmWebActivity;
import com.dalveren.hxhapp.base.RegionBean;
import com.dalveren.hxhapp.bean.AdmissionCarItem;
import com.dalveren.hxhapp.bean.SimpleKeyValue;
import com.dalveren.hxhapp.view.NoScrollViewPager;
import com.dalveren.hxhapp.view.PickerScrollView;
import com.dalveren.hxhapp.widget.addressselector.AddressSelector;
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.Hospital;
import app.comment.rating.AdmCreateOrderPages;
import hospital.StubServer;

/** Inpatient services: the hub, admission info and notice, registrations and the application wizard, prepayment and an inpatient record. */
@RunWith(RobolectricTestRunner.class)
public class InpatientJobsTest {
    /**
     * Holds the collections that stored searches and the verification codes that lastCode reads.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
        // Signing in here means that every test, and every helper it calls, runs with an open
        // session.
        Hospital.signIn();
    }

    /**
     * Linear scan for the first record whose key, read as a string, equals id; records without the
     * key are skipped. The result is null when nothing matches, so callers that call get on it
     * must already know that the record exists.
     */
    private JsonObject stored(String collection, String key, String id) {
        for (JsonObject each : server.collection(collection)) if (each.has(key) && id.equals(each.get(key).getAsString())) return each;
        return null;
    }

    /**
     * Lays the list out before returning it, so holders exist for
     * findViewHolderForAdapterPosition.
     */
    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        Hospital.layOut(list);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<SimpleKeyValue> rows(View root, int id) {
        // Reads the adapter's backing data, not its views, so rows off screen count too; the cast
        // needs the list's adapter to be a MultiItemTypeAdapter.
        return ((MultiItemTypeAdapter<SimpleKeyValue>) laidOut(root, id).getAdapter()).getDatas();
    }

    /** Picks a card on the hub's admission entry, as SelectCardsActivity answers. */
    private void pickCard(SimpleActivity a, String medicalCardId) {
        // item_service0 must start SelectCardsActivity; its answer is faked with the stored card
        // record's JSON as the card extra.
        a.getCurrentFragment().requireView().findViewById(R.id.item_service0).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectCardsActivity.class.getName(), pick.getComponent().getClassName());
        String card = stored("medicalCards", "medicalCardId", medicalCardId).toString();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("card", card));
    }

    /** The hub: a card with an open session goes to the admission chat; the notice leads to the registrations; prepayment opens. */
    @Test
    public void hubOpensChatRegistrationsAndPrepayment() {
        SimpleActivity a = Hospital.open("inpatientService", null);
        pickCard(a, "mc1");
        // The next start depends on a server call after the card pick, so the test waits until any
        // activity is recorded; card mc1 leads to session as1.
        Hospital.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(SingleJIMActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("as1", chat.getStringExtra("patientSessionId"));

        a.getCurrentFragment().requireView().findViewById(R.id.item_service1).performClick();
        Intent notice = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmWebActivity.class.getName(), notice.getComponent().getClassName());
        ConfirmWebActivity web = Robolectric.buildActivity(ConfirmWebActivity.class, notice).setup().get();
        android.webkit.WebView page = web.findViewById(R.id.mweb);
        // The notice HTML is loaded through loadDataWithBaseURL after a fetch, so the last call is
        // polled before its text is checked.
        Hospital.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("入院注意事项"));
        // onPageFinished is called by hand to run the client's end-of-load step; only after it
        // does the tip dialog appear.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        Hospital.await(() -> Hospital.dialog(web) != null);
        android.webkit.WebView tip = Hospital.dialog(web).findViewById(R.id.webview_content);
        assertTrue(shadowOf(tip).getLastLoadDataWithBaseURL().data.contains("如需改期"));
        // Returning RESULT_OK from the notice screen moves the hub to the registrations list.
        shadowOf(a).receiveResult(notice, Activity.RESULT_OK, new Intent());
        Hospital.await(() -> a.getCurrentFragment() instanceof AdmissionListFragment);

        // A second hub is opened because the first one now shows the registrations list.
        SimpleActivity b = Hospital.open("inpatientService", null);
        b.getCurrentFragment().requireView().findViewById(R.id.item_service2).performClick();
        Hospital.await(() -> b.getCurrentFragment() instanceof MedicalCardFragment);
    }

    /** Admission info for a card: the phone is changed, then the notice is read and confirmed, which opens the chat. */
    @Test
    public void admissionInfoChangesPhoneAndConfirmsTheNotice() {
        SimpleActivity a = Hospital.open("inpatientService", null);
        pickCard(a, "mc2");
        // With card mc2 the hub moves to AdmissionInfoFragment3 instead of the chat; idling
        // settles its layout before views are used.
        Hospital.await(() -> a.getCurrentFragment() instanceof AdmissionInfoFragment3);
        Hospital.idle();
        View info = a.getCurrentFragment().requireView();
        info.findViewById(R.id.phone_change_btn).performClick();
        // The first entry, 123, is refused by the dialog's phone check with a toast; the second
        // dialog then gets an 11-digit number.
        android.app.Dialog wrong = ShadowDialog.getLatestDialog();
        ((EditText) wrong.findViewById(R.id.content)).setText("123");
        wrong.findViewById(R.id.confirm).performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.phone_change_btn).performClick();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.content)).setText("13900000009");
        input.findViewById(R.id.confirm).performClick();
        // The change must reach admission as3 on the server; idling lets the page redraw before
        // the shown number is read.
        Hospital.await(() -> "13900000009".equals(stored("admissions", "id", "as3").get("phone").getAsString()));
        Hospital.idle();
        assertEquals("13900000009", ((TextView) info.findViewById(R.id.phone_num)).getText().toString());

        info.findViewById(R.id.confirmBtn).performClick();
        Hospital.await(() -> a.getCurrentFragment() instanceof AdmissionNoticeFragment);
        Hospital.idle();
        View notice = a.getCurrentFragment().requireView();
        notice.findViewById(R.id.confirmBtn).performClick();
        // Confirming without ticking cb1 gives the read-and-agree toast; once it is ticked the
        // chat opens, and as3's sessionState becomes 1.
        assertEquals("请先确认已阅读并同意《入院须知》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) notice.findViewById(R.id.cb1)).setChecked(true);
        notice.findViewById(R.id.confirmBtn).performClick();
        Hospital.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(SingleJIMActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, stored("admissions", "id", "as3").get("sessionState").getAsInt());
    }

    /** The registrations list opens a registration's read-only form, each row once. */
    @Test
    public void registrationsOpenTheAdmissionForm() {
        SimpleActivity a = Hospital.open("AdmRegist", null);
        View list = a.getCurrentFragment().requireView();
        // Four registrations are expected; rows are found by id through rowOf, not by position, so
        // the server's order does not matter.
        Hospital.await(() -> laidOut(list, R.id.swipe_target).getAdapter().getItemCount() == 4);
        laidOut(list, R.id.swipe_target).findViewHolderForAdapterPosition(rowOf(list, "hz1")).itemView.performClick();
        Hospital.await(() -> a.getCurrentFragment() instanceof AdmissionFormFragment
                && !rows(a.getCurrentFragment().requireView(), R.id.checksList).isEmpty());
        // Waits for both the form fragment and a non-empty list, because the fragment shows before
        // its rows are filled.
        assertTrue(rows(a.getCurrentFragment().requireView(), R.id.checksList).stream().anyMatch(r -> "李云".equals(r.Value)));
        // CardV2 turning GONE is taken as the end of loading; the rows are read again only after
        // it.
        Hospital.await(() -> a.getCurrentFragment().requireView().findViewById(R.id.CardV2).getVisibility() == View.GONE);
        List<SimpleKeyValue> rows = rows(a.getCurrentFragment().requireView(), R.id.checksList);
        // Each key must appear exactly once: the number of distinct keys equals the row count,
        // which fails if any rows are added twice.
        assertEquals(rows.size(), rows.stream().map(r -> r.Key).distinct().count());
    }

    /** Prepayment: the card's inpatient account shows, and a recharge creates an unpaid order, which my orders opens to pay; no amount is refused, a pasted 1.2.3 is, and typing over the amount replaces it. */
    @Test
    public void prepaymentShowsTheAccountAndRechargeStaysUnpaid() throws Exception {
        SimpleActivity a = Hospital.open("AdmInfo", null);
        // Six account rows are expected; the sixth, index 5, holds the figure 850.00.
        Hospital.await(() -> rows(a.getCurrentFragment().requireView(), R.id.checksList).size() == 6);
        assertEquals("850.00", rows(a.getCurrentFragment().requireView(), R.id.checksList).get(5).Value);
        a.getCurrentFragment().requireView().findViewById(R.id.id_recharge).performClick();
        Hospital.await(() -> a.getCurrentFragment() instanceof AdmCreateOrderPages);
        View page = a.getCurrentFragment().requireView();
        page.findViewById(R.id.id_recharge).performClick();
        // A tap with no amount is refused with the fill-in toast before any order is made.
        assertEquals("请填写充值金额", ShadowToast.getTextOfLatestToast());
        EditText amount = page.findViewById(R.id.recharge_amount);
        // The field filters input: 1.2.3 is refused as a whole and leaves the box empty, while
        // replacing the three characters of 500 with 300 leaves exactly 300.
        amount.setText("1.2.3");
        assertEquals("", amount.getText().toString());
        amount.setText("500");
        amount.getText().replace(0, 3, "300");
        assertEquals("300", amount.getText().toString());
        // The 1.6 s pause separates this tap from the earlier refused tap on the same button.
        Thread.sleep(1600);
        page.findViewById(R.id.id_recharge).performClick();
        // The order is found by module 620; the amount is stored with two decimals, and status 0
        // after idling means the recharge stays unpaid.
        Hospital.await(() -> stored("orders", "module", "620") != null);
        JsonObject order = stored("orders", "module", "620");
        assertEquals("300.00", order.get("amount").getAsString());
        Hospital.idle();
        assertEquals("0", server.orderStatus(order.get("orderId").getAsString()));

        // My orders filtered to module 620 lists that one order; its buy button reopens
        // AdmCreateOrderPages with the same orderId among its arguments.
        SimpleActivity orders = Hospital.open("orderList", Hospital.extras("module", "620"));
        RecyclerView list = orders.getCurrentFragment().requireView().findViewById(R.id.swipe_target);
        Hospital.await(() -> Hospital.count(list) == 1);
        Hospital.row(list, 0).findViewById(R.id.buy).performClick();
        Hospital.await(() -> orders.getCurrentFragment() instanceof AdmCreateOrderPages);
        assertEquals(order.get("orderId").getAsString(), orders.getCurrentFragment().getArguments().getString("orderId"));
    }

    /** An inpatient record, as the health records list opens it, lists its rows. */
    @Test
    public void inpatientRecordListsTheStay() {
        // Builds the Parcelable from the server's hz2 record through Gson and passes it with
        // inpatientType hospital, in the form the records list sends it.
        AdmissionCarItem item = new Gson().fromJson(stored("hospitalized", "id", "hz2").toString(), AdmissionCarItem.class);
        Bundle b = new Bundle();
        b.putString("inpatientType", "hospital");
        b.putParcelable("AdmissionCarItem", item);
        SimpleActivity a = Hospital.open("InpatientDetailInfo", b);
        View page = a.getCurrentFragment().requireView();
        List<SimpleKeyValue> rows = rows(page, R.id.rv_content);
        // Rows come straight from the item: index 0 holds the name and index 1 the department, and
        // some row pairs 医生姓名 with the doctor.
        assertEquals("李云", rows.get(0).Value);
        assertEquals("妇科", rows.get(1).Value);
        assertTrue(rows.stream().anyMatch(r -> "医生姓名".equals(r.Key) && "张华".equals(r.Value)));
    }
    /**
     * Finds a registration's adapter position by id, or -1; with -1
     * findViewHolderForAdapterPosition returns null and the click call fails.
     */
    @SuppressWarnings("unchecked")
    private static int rowOf(View list, String id) {
        List<AdmissionCarItem> items = ((MultiItemTypeAdapter<AdmissionCarItem>) laidOut(list, R.id.swipe_target).getAdapter()).getDatas();
        for (int i = 0; i < items.size(); i++) if (id.equals(items.get(i).getId())) return i;
        return -1;
    }

    /**
     * Idles, then requires the pager to be at index, using the latest toast as the failure message
     * so that a page that refused to move shows why. It returns the view of the fragment that the
     * pager's adapter gives for that index.
     */
    private static View page(NoScrollViewPager pager, int index) {
        Hospital.idle();
        assertEquals(ShadowToast.getTextOfLatestToast(), index, pager.getCurrentItem());
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).requireView();
    }

    /**
     * Every field popup here is reached as the latest popup window the application recorded.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps a list popup's row by its name. */
    private static void pick(View field, String name) {
        field.performClick();
        RecyclerView rows = Hospital.layOut(popup().findViewById(R.id.rv_Secondary));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.item_name)).getText().toString())) rows.getChildAt(i).performClick();
        }
        assertEquals(name, ((TextView) field).getText().toString());
    }

    /** Turns a picker wheel by rows (up: the next row) with a finger, then waits for it to settle on the wanted row. */
    private static void turn(View field, int wheelId, int rows, String want) {
        field.performClick();
        PickerScrollView wheel = popup().findViewById(wheelId);
        // The drag is rows times 1.7 times minTextSize, at least 1 px per row, with the sign
        // flipped so that positive rows drag up; e.g. minTextSize 20 and rows 1 give y = -34.
        float y = -rows * Math.max(1f, wheel.minTextSize * 1.7f);
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp and start at (100, 500); only the y of move and up
        // changes, which sets the distance turned.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500 + y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500 + y, 0));
        // The wheel settles after the touch, so the field is polled for the wanted text instead of
        // being read at once.
        Hospital.await(() -> want.equals(((TextView) field).getText().toString()));
    }

    /** Taps regions in the address popup, level by level. */
    private static void region(View field, String... names) {
        field.performClick();
        AddressSelector selector = popup().findViewById(R.id.selector);
        for (String name : names) {
            // At each level the current cities are scanned for the name, and that index is clicked
            // on the selector's second child, a ListView; the name must be present, or the scan
            // runs past the list.
            List<RegionBean> cities = selector.getCities();
            int i = 0;
            while (!name.equals(cities.get(i).getRegionName())) i++;
            ((ListView) selector.getChildAt(1)).performItemClick(null, i, i);
        }
    }

    /** Opens the wizard from a registration's row, as the list does. */
    private AdmissionApplyFragment openWizard(String id) {
        // Mirrors registrationsOpenTheAdmissionForm up to the row click, but an unfinished
        // registration's row starts an activity instead of a fragment.
        SimpleActivity a = Hospital.open("AdmRegist", null);
        View list = a.getCurrentFragment().requireView();
        Hospital.await(() -> laidOut(list, R.id.swipe_target).getAdapter().getItemCount() == 4);
        laidOut(list, R.id.swipe_target).findViewHolderForAdapterPosition(rowOf(list, id)).itemView.performClick();
        // The row starts AdmissionApplyFragment as an activity with the registration id as extra;
        // the test builds that activity from the same intent.
        Intent apply = shadowOf(a).getNextStartedActivity();
        assertEquals(AdmissionApplyFragment.class.getName(), apply.getComponent().getClassName());
        assertEquals(id, apply.getStringExtra("id"));
        AdmissionApplyFragment wizard = Robolectric.buildActivity(AdmissionApplyFragment.class, apply).setup().get();
        NoScrollViewPager pager = wizard.findViewById(R.id.mViewPager);
        // Waits for at least six pages, since a registration that takes the history has a seventh.
        Hospital.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 6);
        return wizard;
    }

    /** Fills the pages from the type to the guardian as a user does, each page's own check first. */
    private void fillPages(NoScrollViewPager pager, String country) {
        // china decides which way the marriage wheel turns and whether the household address
        // fields are filled.
        boolean china = "中国".equals(country);
        View type = page(pager, 0);
        type.findViewById(R.id.itemCommit).performClick();
        // Committing before a way is chosen must give choose_way_book_register and stay on page 0;
        // page(pager, 1) below checks that the move happened.
        assertEquals(pager.getContext().getString(R.string.choose_way_book_register), ShadowToast.getTextOfLatestToast());
        type.findViewById(R.id.itemNormal).performClick();
        type.findViewById(R.id.itemCommit).performClick();

        View info = page(pager, 1);
        info.findViewById(R.id.itemCommit).performClick();
        // Page 1's empty commit must give the m45 toast before any field is set.
        assertEquals(pager.getContext().getString(R.string.m45), ShadowToast.getTextOfLatestToast());
        pick(info.findViewById(R.id.itemNationalitySelect), country);
        pick(info.findViewById(R.id.itemNationSelect), "汉族");
        // For 中国 the wheel turns one row down to 已婚, otherwise one row up to 丧偶; select then
        // closes the popup.
        turn(info.findViewById(R.id.itemMarriageSelect), R.id.selectorAssay, china ? -1 : 1, china ? "已婚" : "丧偶");
        popup().findViewById(R.id.select).performClick();
        info.findViewById(R.id.itemCommit).performClick();

        View id = page(pager, 2);
        pick(id.findViewById(R.id.itemCertificateType), "身份证");
        ((EditText) id.findViewById(R.id.itemCertificateNum)).setText("110101199205120023");
        // One row up on the gender wheel lands on 女; ivRight confirms and closes the popup.
        turn(id.findViewById(R.id.itePatientGender), R.id.pickerScrollView, 1, "女");
        popup().findViewById(R.id.ivRight).performClick();
        id.findViewById(R.id.itePatientBirthday).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 4 is May and the stored birthday becomes
        // 1992-05-12.
        birthday.updateDate(1992, 4, 12);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picked date reach the field before the address popup replaces the
        // dialog.
        Hospital.idle();
        region(id.findViewById(R.id.itePatientAddress), "北京市", "北京市", "东城区");
        ((EditText) id.findViewById(R.id.itePatientAddressDetail)).setText("长安街1号");
        // Household address fields are filled only for china; for other countries they stay empty.
        if (china) region(id.findViewById(R.id.itePatientAccountAddress), "上海市", "上海市", "黄浦区");
        if (china) ((EditText) id.findViewById(R.id.iteDetailAccountAddress)).setText("南京路2号");
        id.findViewById(R.id.itemCommit2).performClick();

        View phone = page(pager, 3);
        ((EditText) phone.findViewById(R.id.itemPatientPhone)).setText("13900000002");
        phone.findViewById(R.id.tvGetVerify).performClick();
        // Waits until the server records a code for the number, then first sends 000000 to get the
        // wrong-code toast with the pager still at 3, and then the recorded code, which moves it
        // to 4.
        Hospital.await(() -> server.lastCode("13900000002") != null);
        ((EditText) phone.findViewById(R.id.itemVerifyEdit)).setText("000000");
        phone.findViewById(R.id.itemCommit3).performClick();
        Hospital.await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, pager.getCurrentItem());
        ((EditText) phone.findViewById(R.id.itemVerifyEdit)).setText(server.lastCode("13900000002"));
        phone.findViewById(R.id.itemCommit3).performClick();
        Hospital.await(() -> pager.getCurrentItem() == 4);

        View job = page(pager, 4);
        pick(job.findViewById(R.id.itemPatientOccupation), "教师");
        ((EditText) job.findViewById(R.id.itemWorkPlace)).setText("第一中学");
        ((EditText) job.findViewById(R.id.itemWorkPhone)).setText("02887654321");
        job.findViewById(R.id.itemCommit4).performClick();

        View guardian = page(pager, 5);
        ((EditText) guardian.findViewById(R.id.itemGuardianName)).setText("王强");
        pick(guardian.findViewById(R.id.itemRelationshipForPatient), "配偶");
        ((EditText) guardian.findViewById(R.id.itemContactRelationshipPhone)).setText("13900000003");
        // Committing the guardian page leads to the summary dialog, or to the history page when
        // the registration has one.
        guardian.findViewById(R.id.itemCommit5).performClick();
        Hospital.idle();
    }

    /** Confirms the summary dialog and waits for the application to be stored. */
    private JsonObject confirmAndSubmit(String id) {
        // Confirms the latest dialog and polls until the record's state reads "1", then returns
        // the stored form; the record must exist, as get on a null result would throw.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        Hospital.await(() -> "1".equals(stored("hospitalized", "id", id).get("state").getAsString()));
        return stored("hospitalized", "id", id);
    }

    /** A registration past its first filling, as the admission page opens it, asks no code again: the phone page hands on the phone shown. */
    @Test
    public void aFiledRegistrationsPhonePageGoesOnWithoutACode() {
        // Opens the wizard directly for hz1, as the admission page does, without going through the
        // list.
        Intent apply = new Intent(RuntimeEnvironment.getApplication(), AdmissionApplyFragment.class).putExtra("id", "hz1");
        NoScrollViewPager pager = Robolectric.buildActivity(AdmissionApplyFragment.class, apply).setup().get().findViewById(R.id.mViewPager);
        Hospital.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 6);
        // Jumps straight to page 3; for a filled registration the code button is GONE and commit
        // moves to 4 at once.
        pager.setCurrentItem(3, false);
        View phone = page(pager, 3);
        assertEquals(View.GONE, phone.findViewById(R.id.tvGetVerify).getVisibility());
        phone.findViewById(R.id.itemCommit3).performClick();
        assertEquals(4, pager.getCurrentItem());
    }

    /** Applying: an unfinished registration opens the wizard; each page asks for its fields, and the submitted form holds what was entered on every page. */
    @Test
    public void unfinishedRegistrationOpensTheApplicationWizard() {
        AdmissionApplyFragment wizard = openWizard("hz4");
        fillPages(wizard.findViewById(R.id.mViewPager), "中国");
        JsonObject form = confirmAndSubmit("hz4");
        StringBuilder got = new StringBuilder();
        // Keys are read in page order and joined with spaces for one assertion; pickers store
        // codes such as ctry1, 2 for 已婚 or 110101, while kvJson keeps the names that were shown.
        for (String key : new String[]{"country", "nation", "married", "idType", "idNo", "sex", "birthday", "nowAreaName", "nowAddress",
                "areaName", "address", "phone", "occuption", "workPlace", "workPhone", "contactsName", "relationship", "contactsPhone", "vIPSign"}) {
            got.append(form.get(key).getAsString()).append(' ');
        }
        assertEquals("ctry1 ntn1 2 idty1 110101199205120023 2 1992-05-12 110101 长安街1号 310101 南京路2号 13900000002 occ1 第一中学 02887654321 王强 rel1 13900000003 N",
                got.toString().trim());
        JsonObject names = com.google.gson.JsonParser.parseString(form.get("kvJson").getAsString()).getAsJsonObject();
        assertEquals("中国 汉族 身份证 北京市北京市东城区 教师 配偶", names.get("country").getAsString() + " " + names.get("nation").getAsString() + " "
                + names.get("idType").getAsString() + " " + names.get("nowAreaName").getAsString() + " " + names.get("occuption").getAsString() + " "
                + names.get("relationship").getAsString());
        Hospital.idle();
        // After a successful submission the wizard starts the AdmApplyDetail screen and finishes
        // itself.
        assertEquals("AdmApplyDetail", shadowOf(wizard).getNextStartedActivity().getStringExtra("style"));
        assertTrue(wizard.isFinishing());
    }

    /** Another country: the current address typed in is kept, and 丧偶 is stored and read back with 国籍 and 年龄. */
    @Test
    public void foreignPatientKeepsTheCurrentAddress() {
        AdmissionApplyFragment wizard = openWizard("hz4");
        fillPages(wizard.findViewById(R.id.mViewPager), "中国香港");
        JsonObject form = confirmAndSubmit("hz4");
        // kvJson keeps the shown address name next to the code stored in nowAreaName.
        String areaName = com.google.gson.JsonParser.parseString(form.get("kvJson").getAsString()).getAsJsonObject().get("nowAreaName").getAsString();
        // married 3 is what 丧偶 is stored as, and the current address keeps code 110101 and the
        // typed street.
        assertEquals("3 110101 长安街1号 北京市北京市东城区", form.get("married").getAsString() + " " + form.get("nowAreaName").getAsString() + " "
                + form.get("nowAddress").getAsString() + " " + areaName);
        Hospital.idle();
        // The detail screen is built from the intent the wizard started; CardV2 turning GONE marks
        // its rows as loaded.
        SimpleActivity detail = Robolectric.buildActivity(SimpleActivity.class, shadowOf(wizard).getNextStartedActivity()).setup().get();
        Hospital.await(() -> detail.getCurrentFragment().requireView().findViewById(R.id.CardV2).getVisibility() == View.GONE);
        StringBuilder shown = new StringBuilder();
        // Each label's values are appended with ';'; the 年龄 row has an empty value, which gives
        // the trailing ';;'.
        for (String key : new String[]{"婚姻状况", "国籍", "现住址", "年龄"}) {
            rows(detail.getCurrentFragment().requireView(), R.id.checksList).stream().filter(r -> key.equals(r.Key)).forEach(r -> shown.append(r.Value).append(';'));
        }
        assertEquals("丧偶;中国香港;北京市北京市东城区;;", shown.toString());
    }

    /** The row after a label in the history page's column. */
    private static View after(ViewGroup column, int label) {
        String text = column.getContext().getString(label);
        int i = 0;
        while (!(column.getChildAt(i) instanceof TextView) || !text.equals(((TextView) column.getChildAt(i)).getText().toString())) i++;
        return column.getChildAt(i + 1);
    }

    /** A registration that takes the history adds its page after the guardian; its answers are asked for, then submitted with the form. */
    @Test
    public void historyTakingAddsTheHistoryPage() {
        AdmissionApplyFragment wizard = openWizard("hz5");
        NoScrollViewPager pager = wizard.findViewById(R.id.mViewPager);
        // hz5 takes the history, so the pager has seven pages, with the history at index 6 after
        // the guardian.
        assertEquals(7, pager.getAdapter().getCount());
        fillPages(pager, "中国");
        ViewGroup column = (ViewGroup) ((ViewGroup) page(pager, 6)).getChildAt(0);
        // The commit button is the column's last child.
        View commit = column.getChildAt(column.getChildCount() - 1);
        ((ViewGroup) after(column, R.string.patient_delivery_situation)).getChildAt(1).performClick();
        for (int q : new int[]{R.string.patient_sexual, R.string.patient_fertility, R.string.patient_contrast, R.string.patient_ishypersensitive, R.string.patient_isOperating}) {
            ((ViewGroup) after(column, q)).getChildAt(1).performClick();
        }
        View chronic = after(column, R.string.patient_suffer_chronic);
        ((ViewGroup) chronic).getChildAt(0).performClick();
        commit.performClick();
        // The empty detail is refused with please_input and the detail label joined by one space;
        // typing the detail lets the commit pass.
        assertEquals(wizard.getString(R.string.please_input) + " " + wizard.getString(R.string.patient_chronic_detail), ShadowToast.getTextOfLatestToast());
        ((EditText) column.getChildAt(column.indexOfChild(chronic) + 1)).setText("高血压");
        commit.performClick();
        Hospital.idle();
        JsonObject form = confirmAndSubmit("hz5");
        // The expected values follow the clicks: the second options store 0, the chronic choice
        // stores 1 with chronicDesc as a JSON array of the typed text, and rel1 comes from the
        // guardian page of the same submission.
        assertEquals("2 0 0 0 1 [\"高血压\"] 0 0 rel1", form.get("menstruationStatus").getAsString() + " " + form.get("isSexual").getAsString() + " "
                + form.get("isFertilityNeed").getAsString() + " " + form.get("isContrastExam").getAsString() + " " + form.get("isChronic").getAsString() + " "
                + form.get("chronicDesc").getAsString() + " " + form.get("isDrug").getAsString() + " " + form.get("isOperation").getAsString() + " "
                + form.get("relationship").getAsString());
    }

    /** Special admission shows the hospital's notice first: declining it unticks the choice and the step asks again; accepting moves on. */
    @Test
    public void specialAdmissionAsksToAcceptItsNotice() {
        AdmissionApplyFragment wizard = openWizard("hz4");
        NoScrollViewPager pager = wizard.findViewById(R.id.mViewPager);
        View type = page(pager, 0);
        // Ticking special admission first shows the notice in a dialog's WebView; its left button
        // declines and its right button accepts.
        type.findViewById(R.id.itemSpecial).performClick();
        Hospital.idle();
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((android.webkit.WebView) notice.findViewById(R.id.webview_content)).getLastLoadDataWithBaseURL().data.contains("特需住院服务为自费项目"));
        notice.findViewById(R.id.btn_dialog_left).performClick();
        // Declining leaves itemSpecialCb unticked, so the commit below is refused as if no way had
        // been chosen.
        assertTrue(!((CheckBox) type.findViewById(R.id.itemSpecialCb)).isChecked());
        type.findViewById(R.id.itemCommit).performClick();
        assertEquals(wizard.getString(R.string.choose_way_book_register), ShadowToast.getTextOfLatestToast());
        type.findViewById(R.id.itemSpecial).performClick();
        Hospital.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        type.findViewById(R.id.itemCommit).performClick();
        // After accepting, page(pager, 1) checks that the commit moved the wizard to the next
        // page.
        page(pager, 1);
    }
}
