/*
 * Exercises the home tab of MainActivity against the stub server. Each test builds the activity,
 * takes HomeFragment's view, taps entries and compares the started activities using started(),
 * which yields the short class name plus ":style" when a style extra is present. Each test clears
 * the queue of started intents before tapping, so started() reads the intent of that tap. The
 * signed-in tests call Hospital.signIn before building the activity, and the signed-out test
 * leaves it out.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.MainActivity;
import com.dalveren.hxhapp.activitys.splash.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.Hospital;
import hospital.StubServer;

/** The home tab: the user's cards and their QR code, the visit reminder, the articles, the shortcuts, search and scan. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Throws an AssertionError when no HomeFragment is attached, so a missing home page
            // fails at once instead of as a null view later.
            if (f instanceof HomeFragment) return f.requireView();
        }
        throw new AssertionError("no home page");
    }

    /** The class and style of the activity the screen started. */
    private static String started(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so every call reads a later
        // start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        String style = next.getStringExtra("style");
        // The regex drops everything up to the last dot: a class ending in .SimpleActivity with
        // style LecturesDetail gives SimpleActivity:LecturesDetail.
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + (style == null ? "" : ":" + style);
    }

    /** Signed in, home shows the visit reminder, the articles (a tap opens one) and a card whose QR code pops up. */
    @Test
    public void homeShowsReminderArticlesAndTheCardsQrCode() {
        Hospital.signIn();
        MainActivity main = main();
        View root = home(main);
        ViewGroup bottom = root.findViewById(R.id.bottomContent);
        // The articles list lives in bottomContent, which has no children at first, so the await
        // checks both that a child exists and that the list has items.
        Hospital.await(() -> bottom.getChildCount() > 0 && ((RecyclerView) bottom.findViewById(R.id.docListv)).getAdapter().getItemCount() > 0);
        // The reminder text must contain rg1, a value the stub server supplies.
        assertTrue(((TextView) root.findViewById(R.id.guideContent)).getText().toString().contains("rg1"));
        RecyclerView articles = bottom.findViewById(R.id.docListv);
        assertTrue(articles.getAdapter().getItemCount() > 1);
        Hospital.layOut(articles);
        shadowOf(main).clearNextStartedActivities();
        articles.getChildAt(0).performClick();
        assertEquals("SimpleActivity:LecturesDetail", started(main));

        RecyclerView cards = root.findViewById(R.id.icCardList);
        // Waits for more than one card, then lays the list out so the first row's QR button exists
        // to be tapped.
        Hospital.await(() -> cards.getAdapter().getItemCount() > 1);
        Hospital.layOut(cards);
        cards.getChildAt(0).findViewById(R.id.ivQrCode).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // The popup must show the first card's number, C0001.
        assertEquals("C0001", ((TextView) popup.getContentView().findViewById(R.id.card_no)).getText().toString());
    }

    /** Each home shortcut and the search and message buttons open their screens. */
    @Test
    public void eachShortcutOpensItsScreen() {
        Hospital.signIn();
        MainActivity main = main();
        View root = home(main);
        Hospital.idle();
        shadowOf(main).clearNextStartedActivities();
        // ids and screens are parallel arrays of the same length: the tap on ids[i] must start
        // exactly screens[i], because each started() call takes one intent off the queue.
        int[] ids = {R.id.card1_itemsa, R.id.card1_itemsb, R.id.card1_itemsc, R.id.card1_itemsd, R.id.card2_items_a1,
                R.id.card2_items_b1, R.id.card2_items_c1, R.id.card2_items_d1, R.id.card2_items_a2, R.id.card2_items_b2,
                R.id.treatmentMore, R.id.card2_items_a0, R.id.card2_items_a,
                R.id.etv_translucent_title_home_search, R.id.iv_translucent_title_home_news};
        String[] screens = {"SimpleActivity:registerNotice", "SimpleActivity:OutpatientHome", "SimpleActivity:inpatientService",
                "SimpleActivity:registerNotice", "SimpleActivity:addCardHome", "SimpleActivity:checkExam",
                "SimpleActivity:reportsHome", "UnitsListActivity", "VideoBlogHomeActivity", "SimpleActivity:ConvenClinic",
                "SimpleActivity:TreatmentGuide", "SimpleActivity:AskDoctors", "SimpleActivity:SchoolCenter",
                "SimpleActivity:DUSearch", "SimpleActivity:messageCenter"};
        for (int i = 0; i < ids.length; i++) {
            root.findViewById(ids[i]).performClick();
            assertEquals(screens[i], started(main));
        }
    }

    /** Signed out, the entries that need a login ask for one first and then open the login screen. */
    @Test
    public void signedOutEntriesAskForALogin() {
        MainActivity main = main();
        View root = home(main);
        Hospital.idle();
        shadowOf(main).clearNextStartedActivities();
        root.findViewById(R.id.card1_itemsb).performClick();
        Hospital.idle();
        // Takes the most recently added fragment of the activity's manager as the login prompt
        // dialog.
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag(null) == null
                ? main.getSupportFragmentManager().getFragments().get(main.getSupportFragmentManager().getFragments().size() - 1) : null;
        assertEquals("请绑定就诊卡！", ((TextView) dialog.requireView().findViewById(R.id.tv_dialog_send_content)).getText().toString());
        // Confirming the prompt must open LoginActivity.
        dialog.requireView().findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(LoginActivity.class.getSimpleName(), started(main));
        // This entry opens LoginActivity straight away, without a prompt.
        root.findViewById(R.id.card2_items_b1).performClick();
        assertEquals(LoginActivity.class.getSimpleName(), started(main));
    }

    /** Scan asks for the camera; once granted, the scanner opens, and a print code leads to choosing a card. */
    @Test
    public void scanOpensTheScannerAndAPrintCodeAsksForACard() {
        Hospital.signIn();
        MainActivity main = main();
        View root = home(main);
        Hospital.idle();
        shadowOf(main).clearNextStartedActivities();
        // Both permissions are granted up front, so tapping scan goes straight to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        root.findViewById(R.id.iv_translucent_title_right_image).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals("CaptureActivity", scan.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // A scan result whose path holds barcodePrint must lead to SelectCardsActivity.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "https://print.example/barcodePrint/ABC123"));
        Hospital.idle();
        assertEquals("SelectCardsActivity", started(main));
    }
}
