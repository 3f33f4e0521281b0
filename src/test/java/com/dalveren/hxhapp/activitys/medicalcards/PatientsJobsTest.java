/*
 * Drives the patients screens through Robolectric against a stub server: MyPatientsActivity's two
 * pages, the add-patient form and SelectCardsActivity. The checks cover both what the screens show
 * and what lands in the server's "patients" collection. Each test starts the server and signs in
 * first, so every screen loads as a signed-in user. Loads finish asynchronously, so tests wait
 * with Hospital.await on a condition before they assert. Row lookups lay the list out first,
 * because a RecyclerView has no item views until layout has run.
 */
package com.dalveren.hxhapp.activitys.medicalcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.Hospital;
import app.clinic.net.ApiClient;
import app.util.CommonUtils;
import app.agora.AddPatientFragment;
import app.card.bind.PatientCardFragment;
import hospital.StubServer;

/** Patients jobs: the user's cards and patients, adding and deleting a patient, picking a card. */
@RunWith(RobolectricTestRunner.class)
public class PatientsJobsTest {
    /**
     * Server returned by Hospital.start; tests read its collections to confirm what the app stored
     * or removed.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test takes the server from its own start call and then signs in, so the counts
        // asserted below (3 cards, 2 patients) come from what this server holds.
        server = Hospital.start();
        Hospital.signIn();
    }

    /**
     * A null argument opens the screen with no extras. setup() runs the activity up to resumed,
     * and idle lets posted work run before the caller reads views.
     */
    private static MyPatientsActivity patients(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPatientsActivity.class);
        // The Intent here only carries extras; putExtras copies them into the launch intent.
        if (extras != null) intent.putExtras(extras);
        MyPatientsActivity a = Robolectric.buildActivity(MyPatientsActivity.class, intent).setup().get();
        Hospital.idle();
        return a;
    }

    /**
     * Selecting the pager item and idling lets that page's fragment build its view. a.fragments is
     * read at the same index, so the code relies on fragment order matching pager order.
     */
    private static View page(MyPatientsActivity a, int index) {
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(index);
        Hospital.idle();
        // requireView throws if the fragment has no view yet, which is why the idle above comes
        // first.
        return a.fragments.get(index).requireView();
    }

    /**
     * findViewByPosition returns only views placed by layout, so the list is laid out before the
     * lookup; without that the row would come back null.
     */
    private static View row(View page, int position) {
        RecyclerView list = page.findViewById(R.id.swipe_target);
        Hospital.layOut(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The adapter count includes rows that are not laid out, so no layout is needed here.
     */
    private static int count(View page) {
        return ((RecyclerView) page.findViewById(R.id.swipe_target)).getAdapter().getItemCount();
    }

    /**
     * Linear scan of the server's patients by exact patientName; an empty collection gives false.
     */
    private static boolean patient(StubServer s, String name) {
        for (JsonObject p : s.collection("patients")) {
            if (name.equals(p.get("patientName").getAsString())) return true;
        }
        return false;
    }

    private static void confirm(FragmentActivity a) {
        // Clicks the confirm button of the dialog shown over the activity, then idles so the work
        // started by the click can proceed.
        Hospital.dialog(a).findViewById(R.id.tv_dialog_confirm).performClick();
        Hospital.idle();
    }

    /** My patients lists the user's cards on one tab and patients on the other. */
    @Test
    public void listTheUsersCardsAndPatients() {
        MyPatientsActivity a = patients(null);
        View cards = page(a, 0);
        // The list fills after a server reply, so this waits rather than asserting at once. The
        // adapter reports 3 items while the button text reads 2 of 5, and position 1 is the row
        // checked next.
        Hospital.await(() -> count(cards) == 3);
        assertEquals("添加就诊卡(2/5)", ((TextView) cards.findViewById(R.id.commitBtn)).getText().toString());
        assertEquals("宝宝", ((TextView) row(cards, 1).findViewById(R.id.tvName)).getText().toString());
        // The second page is selected only now, and its list is awaited separately at 2 items.
        View people = page(a, 1);
        Hospital.await(() -> count(people) == 2);
        assertEquals("李母", ((TextView) row(people, 1).findViewById(R.id.tv_name)).getText().toString());
    }

    /** Adding a patient from the patients tab stores the typed patient for the user. */
    @Test
    public void addAPatient() {
        View people = page(patients(null), 1);
        people.findViewById(R.id.commitBtn).performClick();
        // The click only requests an activity. The test takes that intent and opens it with the
        // same style and extras, as the app would.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("AddInquirer", next.getStringExtra("style"));
        SimpleActivity add = Hospital.open("AddInquirer", next.getExtras());
        assertTrue(add.getCurrentFragment() instanceof AddPatientFragment);
        ((TextView) add.findViewById(R.id.Inquirer)).setText("王外婆");
        ((TextView) add.findViewById(R.id.phoneEdit)).setText("13900000008");
        ((TextView) add.findViewById(R.id.brithDay)).setText("1950-02-02");
        ((android.widget.CheckBox) add.findViewById(R.id.genderFemale)).setChecked(true);
        // Submitting is asynchronous; the toast is awaited before checking the stored record and
        // that the form finishes.
        add.findViewById(R.id.commit).performClick();
        Hospital.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(patient(server, "王外婆"));
        assertTrue(add.isFinishing());
    }

    /** Deleting a patient after confirming removes it and reloads the list. */
    @Test
    public void deleteAPatient() {
        MyPatientsActivity a = patients(null);
        View people = page(a, 1);
        Hospital.await(() -> count(people) == 2);
        // tv_alternate on the second patient row opens a confirm dialog; idle lets it appear
        // before confirm clicks it.
        row(people, 1).findViewById(R.id.tv_alternate).performClick();
        Hospital.idle();
        confirm(a);
        Hospital.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(patient(server, "李母"));
        // After the delete the page reloads, so the count drops from 2 to 1.
        Hospital.await(() -> count(people) == 1);
    }

    /** A card picked in SelectCardsActivity is handed back to the screen that asked. */
    @Test
    public void pickACardForAnotherScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCardsActivity.class).putExtra("keshi", "");
        // No signed-in data is added here; the 3 cards come from the server's existing records.
        SelectCardsActivity a = Robolectric.buildActivity(SelectCardsActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.swipe_target);
        Hospital.await(() -> list.getAdapter().getItemCount() == 3);
        Hospital.layOut(list);
        // The result is set on the click itself, so the result code and card are asserted without
        // waiting.
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The card comes back as JSON text; the second row (position 1) carries cardNo C0002.
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("card").contains("\"cardNo\":\"C0002\""));
    }

    /** Picking a card as the patient of a consultation makes a patient of the card's owner and returns it. */
    @Test
    public void pickACardAsThePatient() {
        // Saves a new card through the API with a blocking call and keeps its cardNo, so the card
        // list grows from 3 to 4 and the created patient can be matched later.
        Map<String, Object> card = new HashMap<>();
        card.put("token", CommonUtils.getLoginToken());
        card.put("patientName", "陈晨");
        card.put("hospitalId", "74499fb094a341ca92e6afb8777fa65d");
        String cardNo = ApiClient.getInstance().apiService.saveMedicalCard(card).blockingFirst().getData().getCardNo();
        Intent extras = new Intent().putExtra("isSelect", true).putExtra("isOnly", true).putExtra("currentItem", 0);
        // currentItem 0 keeps page 0 showing, so its fragment view exists without going through
        // page().
        MyPatientsActivity a = patients(extras);
        View cards = a.fragments.get(0).requireView();
        assertTrue(a.fragments.get(0) instanceof PatientCardFragment);
        // 4 items means 3 existing cards plus the one just saved. Position 0 is clicked, and the
        // returned inquirer contains the new card's owner name.
        Hospital.await(() -> count(cards) == 4);
        row(cards, 0).performClick();
        Hospital.await(() -> shadowOf(a).getResultIntent() != null);
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("infoType", 0));
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("inquirer").contains("陈晨"));
        // OR-accumulates over all patients, so the check passes if any one record has both the
        // owner's name and the new card's number.
        boolean stored = false;
        for (JsonObject p : server.collection("patients")) {
            stored |= "陈晨".equals(p.get("patientName").getAsString()) && cardNo.equals(p.get("patientMedicalNumber").getAsString());
        }
        assertTrue(stored);
    }

    /** The add-patient form names the first missing field by its hint and stores nothing. */
    @Test
    public void addPatientNamesTheMissingField() {
        // Null extras open the form on its own, outside the patients screen.
        SimpleActivity add = Hospital.open("AddInquirer", null);
        View commit = add.findViewById(R.id.commit);
        // Fields are checked in order (name, phone, birth date), and each toast is asserted
        // straight after the click, so validation stops before any request.
        commit.performClick();
        assertEquals("请输入就诊人姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.Inquirer)).setText("王外婆");
        commit.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.phoneEdit)).setText("13900000008");
        commit.performClick();
        assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast());
        // Flushes pending work before checking that nothing was stored.
        Hospital.idle();
        assertFalse(patient(server, "王外婆"));
    }
}
