/*
 * Checks the health tab of MainActivity against a stub server. One test taps the three ask-doctor
 * entries and reads the style and aboutType extras of each started activity; the other starts a
 * quick consult's pay-to-listen and checks that the new order stays unpaid. setUp only starts the
 * server, and each test signs in itself before building the activity. HomeHealthFragment is found
 * by scanning the fragment manager inside an await, because it exists only after the tab click has
 * been handled.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dalveren.hxhapp.bean.CyleViaBean;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import app.Hospital;
import app.clinic.net.ApiClient;
import app.util.PrefsStore;
import hospital.StubServer;

/** The health tab: its banner, the ask-doctor entries, and a quick consult's pay to listen. */
@RunWith(RobolectricTestRunner.class)
public class HealthTabJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
    }

    /** The health tab shows its banner, and each ask-doctor entry opens its screen. */
    @Test
    public void healthTabShowsTheBannerAndOpensTheAskDoctorEntries() {
        Hospital.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.home_2)).performClick();
        // A one-element array, because the lambda cannot assign a local variable but can fill an
        // array slot.
        Fragment[] health = new Fragment[1];
        Hospital.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeHealthFragment) health[0] = f;
            return health[0] != null && health[0].getView() != null;
        });
        View root = health[0].requireView();
        Hospital.await(() -> root.findViewById(R.id.mBanner).getVisibility() == View.VISIBLE);
        // Clears earlier intents, so each getNextStartedActivity below returns the intent of that
        // entry's click.
        shadowOf(main).clearNextStartedActivities();
        StringBuilder opened = new StringBuilder();
        for (int id : new int[]{R.id.item_ask_lay1, R.id.item_ask_lay2, R.id.item_ask_lay3}) {
            root.findViewById(id).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            opened.append(next.getStringExtra("style")).append(':').append(next.getStringExtra("aboutType")).append(' ');
        }
        // The third entry sets no aboutType extra, so getStringExtra gives null and "null" is
        // appended.
        assertEquals("registerNotice:14 registerNotice:6 FreeClinicCenter:null ", opened.toString());
    }

    /** Paying to listen to a quick consult's answer creates its order, which stays unpaid. */
    @Test
    public void payToListenLeavesTheOrderUnpaid() {
        Hospital.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.home_2)).performClick();
        HomeHealthFragment[] health = new HomeHealthFragment[1];
        Hospital.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeHealthFragment) health[0] = (HomeHealthFragment) f;
            return health[0] != null && health[0].getView() != null;
        });
        // The test waits for this price setting to be stored before it starts the payment.
        Hospital.await(() -> !PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", "").isEmpty());
        CyleViaBean consult = ApiClient.getInstance().apiService.findQuickInterrogations(new HashMap<>()).blockingFirst().getData().list.get(0);
        // Takes the order ids that already exist, so the order the payment creates can be told
        // apart below.
        List<String> before = server.collection("orders").stream().map(o -> o.get("orderId").getAsString()).collect(Collectors.toList());
        health[0].getCyleViaListener().select2(consult, 0);
        Hospital.idle();
        // The dialog is looked for in the fragment's child manager and, when that is empty, in the
        // activity's manager; in either case the most recently added fragment is taken.
        List<Fragment> shown = health[0].getChildFragmentManager().getFragments().isEmpty()
                ? main.getSupportFragmentManager().getFragments() : health[0].getChildFragmentManager().getFragments();
        Fragment dialog = shown.get(shown.size() - 1);
        // Tapping tv_dialog_cancel is the step the test expects to create the order.
        dialog.requireView().findViewById(R.id.tv_dialog_cancel).performClick();
        Hospital.await(() -> server.collection("orders").size() > before.size());
        // The new order is the first one whose id was not in the earlier list.
        JsonObject order = server.collection("orders").stream().filter(o -> !before.contains(o.get("orderId").getAsString())).findFirst().get();
        assertEquals("331", order.get("module").getAsString());
        // The first item's recordId must contain the consult's id set off by colons on both sides.
        assertTrue(order.getAsJsonArray("items").get(0).getAsJsonObject().get("recordId").getAsString()
                .contains(":" + consult.getQuickInterrogationId() + ":"));
        Hospital.idle();
        assertEquals("0", server.orderStatus(order.get("orderId").getAsString()));
    }
}
