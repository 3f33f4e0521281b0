package app.inpatient.admission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.dalveren.hxhapp.bean.AdmissionCarItem;
import com.dalveren.hxhapp.bean.SimpleKeyValue;
import com.dalveren.hxhapp.view.NoScrollViewPager;
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.Hospital;
import app.comment.rating.AdmCreateOrderPages;
import hospital.StubServer;

/** Inpatient services: the hub, admission info and notice, registrations, prepayment and an inpatient record. */
@RunWith(RobolectricTestRunner.class)
public class InpatientJobsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
        Hospital.signIn();
    }

    private JsonObject stored(String collection, String key, String id) {
        for (JsonObject each : server.collection(collection)) if (each.has(key) && id.equals(each.get(key).getAsString())) return each;
        return null;
    }

    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        Hospital.layOut(list);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<SimpleKeyValue> rows(View root, int id) {
        return ((MultiItemTypeAdapter<SimpleKeyValue>) laidOut(root, id).getAdapter()).getDatas();
    }

    /** Picks a card on the hub's admission entry, as SelectCardsActivity answers. */
    private void pickCard(SimpleActivity a, String medicalCardId) {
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
        Hospital.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(SingleJIMActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("as1", chat.getStringExtra("patientSessionId"));

        a.getCurrentFragment().requireView().findViewById(R.id.item_service1).performClick();
        Intent notice = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmWebActivity.class.getName(), notice.getComponent().getClassName());
        shadowOf(a).receiveResult(notice, Activity.RESULT_OK, new Intent());
        Hospital.await(() -> a.getCurrentFragment() instanceof AdmissionListFragment);

        SimpleActivity b = Hospital.open("inpatientService", null);
        b.getCurrentFragment().requireView().findViewById(R.id.item_service2).performClick();
        Hospital.await(() -> b.getCurrentFragment() instanceof MedicalCardFragment);
    }

    /** Admission info for a card: the phone is changed, then the notice is read and confirmed, which opens the chat. */
    @Test
    public void admissionInfoChangesPhoneAndConfirmsTheNotice() {
        SimpleActivity a = Hospital.open("inpatientService", null);
        pickCard(a, "mc2");
        Hospital.await(() -> a.getCurrentFragment() instanceof AdmissionInfoFragment3);
        Hospital.idle();
        View info = a.getCurrentFragment().requireView();
        info.findViewById(R.id.phone_change_btn).performClick();
        android.app.Dialog wrong = ShadowDialog.getLatestDialog();
        ((EditText) wrong.findViewById(R.id.content)).setText("123");
        wrong.findViewById(R.id.confirm).performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.phone_change_btn).performClick();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.content)).setText("13900000009");
        input.findViewById(R.id.confirm).performClick();
        Hospital.await(() -> "13900000009".equals(stored("admissions", "id", "as3").get("phone").getAsString()));
        Hospital.idle();
        assertEquals("13900000009", ((TextView) info.findViewById(R.id.phone_num)).getText().toString());

        info.findViewById(R.id.confirmBtn).performClick();
        Hospital.await(() -> a.getCurrentFragment() instanceof AdmissionNoticeFragment);
        Hospital.idle();
        View notice = a.getCurrentFragment().requireView();
        notice.findViewById(R.id.confirmBtn).performClick();
        assertEquals("请先确认已阅读并同意《入院须知》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) notice.findViewById(R.id.cb1)).setChecked(true);
        notice.findViewById(R.id.confirmBtn).performClick();
        Hospital.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(SingleJIMActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, stored("admissions", "id", "as3").get("sessionState").getAsInt());
    }

    /** The registrations list opens a registration's read-only form. */
    @Test
    public void registrationsOpenTheAdmissionForm() {
        SimpleActivity a = Hospital.open("AdmRegist", null);
        View list = a.getCurrentFragment().requireView();
        Hospital.await(() -> laidOut(list, R.id.swipe_target).getAdapter().getItemCount() == 3);
        laidOut(list, R.id.swipe_target).findViewHolderForAdapterPosition(rowOf(list, "hz1")).itemView.performClick();
        Hospital.await(() -> a.getCurrentFragment() instanceof AdmissionFormFragment
                && !rows(a.getCurrentFragment().requireView(), R.id.checksList).isEmpty());
        assertTrue(rows(a.getCurrentFragment().requireView(), R.id.checksList).stream().anyMatch(r -> "李云".equals(r.Value)));
    }

    /** Prepayment: the card's inpatient account shows, and a recharge creates an unpaid order; no amount is refused. */
    @Test
    public void prepaymentShowsTheAccountAndRechargeStaysUnpaid() throws Exception {
        SimpleActivity a = Hospital.open("AdmInfo", null);
        Hospital.await(() -> rows(a.getCurrentFragment().requireView(), R.id.checksList).size() == 6);
        assertEquals("850.00", rows(a.getCurrentFragment().requireView(), R.id.checksList).get(5).Value);
        a.getCurrentFragment().requireView().findViewById(R.id.id_recharge).performClick();
        Hospital.await(() -> a.getCurrentFragment() instanceof AdmCreateOrderPages);
        View page = a.getCurrentFragment().requireView();
        page.findViewById(R.id.id_recharge).performClick();
        assertEquals("请填写充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.recharge_amount)).setText("500");
        Thread.sleep(1600);
        page.findViewById(R.id.id_recharge).performClick();
        Hospital.await(() -> stored("orders", "module", "620") != null);
        JsonObject order = stored("orders", "module", "620");
        assertEquals("500.00", order.get("amount").getAsString());
        Hospital.idle();
        assertEquals("0", server.orderStatus(order.get("orderId").getAsString()));
    }

    /** An inpatient record, as the health records list opens it, lists its rows. */
    @Test
    public void inpatientRecordListsTheStay() {
        AdmissionCarItem item = new Gson().fromJson(stored("hospitalized", "id", "hz2").toString(), AdmissionCarItem.class);
        Bundle b = new Bundle();
        b.putString("inpatientType", "hospital");
        b.putParcelable("AdmissionCarItem", item);
        SimpleActivity a = Hospital.open("InpatientDetailInfo", b);
        View page = a.getCurrentFragment().requireView();
        List<SimpleKeyValue> rows = rows(page, R.id.rv_content);
        assertEquals("李云", rows.get(0).Value);
        assertEquals("妇科", rows.get(1).Value);
        assertTrue(rows.stream().anyMatch(r -> "医生姓名".equals(r.Key) && "张华".equals(r.Value)));
    }
    @SuppressWarnings("unchecked")
    private static int rowOf(View list, String id) {
        List<AdmissionCarItem> items = ((MultiItemTypeAdapter<AdmissionCarItem>) laidOut(list, R.id.swipe_target).getAdapter()).getDatas();
        for (int i = 0; i < items.size(); i++) if (id.equals(items.get(i).getId())) return i;
        return -1;
    }

    /** Applying: an unfinished registration opens the wizard; the type step and the next step each ask for their choice first. */
    @Test
    public void unfinishedRegistrationOpensTheApplicationWizard() {
        SimpleActivity a = Hospital.open("AdmRegist", null);
        View list = a.getCurrentFragment().requireView();
        Hospital.await(() -> laidOut(list, R.id.swipe_target).getAdapter().getItemCount() == 3);
        laidOut(list, R.id.swipe_target).findViewHolderForAdapterPosition(rowOf(list, "hz4")).itemView.performClick();
        Intent apply = shadowOf(a).getNextStartedActivity();
        assertEquals(AdmissionApplyFragment.class.getName(), apply.getComponent().getClassName());
        assertEquals("hz4", apply.getStringExtra("id"));

        AdmissionApplyFragment wizard = Robolectric.buildActivity(AdmissionApplyFragment.class, apply).setup().get();
        NoScrollViewPager pager = wizard.findViewById(R.id.mViewPager);
        Hospital.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 6);
        Hospital.idle();
        assertEquals(0, pager.getCurrentItem());
        View type = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).requireView();
        type.findViewById(R.id.itemCommit).performClick();
        assertEquals(wizard.getString(R.string.choose_way_book_register), ShadowToast.getTextOfLatestToast());
        type.findViewById(R.id.itemNormal).performClick();
        type.findViewById(R.id.itemCommit).performClick();
        Hospital.idle();
        assertEquals(1, pager.getCurrentItem());
        ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).requireView().findViewById(R.id.itemCommit).performClick();
        assertEquals(wizard.getString(R.string.m45), ShadowToast.getTextOfLatestToast());
    }
}
