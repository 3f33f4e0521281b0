/*
 * Drives the quick-consult and free-clinic screens end to end under Robolectric against a stub
 * server. Each test opens a screen with Hospital.open, waits for its data, acts on its views, then
 * checks both what the screen shows and what the server stored. setUp must run first: it starts
 * the server, signs in and stores the user's info fetched from the API under wcs_nh_userInfo. The
 * helpers are shared by all tests: text and count read views, laidOut prepares a list's rows, find
 * searches a server collection, and tap, findList and picture stand in for a finger, a popup's
 * list and the gallery.
 */
package app.cylevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.dalveren.hxhapp.view.BubbleView;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.Hospital;
import app.clinic.net.ApiClient;
import app.util.CommonUtils;
import app.util.PrefsStore;
import hospital.StubServer;

/** Quick consults and free clinics: ask, see, rate, the question list, the clinic centre and detail, ask a clinic. */
@RunWith(RobolectricTestRunner.class)
public class CyleViaJobsTest {
    /**
     * Replaced in every setUp by the server Hospital.start returns; find and the assertions read
     * its collections.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
        Hospital.signIn();
        // The token comes from the sign-in just above, so this must follow Hospital.signIn.
        Map<String, String> token = new HashMap<>();
        token.put("token", CommonUtils.getLoginToken());
        // blockingFirst waits for the first response, so the preference is written before the test
        // method begins.
        PrefsStore.putObject("wcs_nh_userInfo", ApiClient.getInstance().apiService.getMotherInfo(token).blockingFirst().getData());
    }

    /**
     * Casts the found view to TextView, so the id must name a text view under root; otherwise the
     * cast or the null lookup throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches from the activity's content root, so views outside it, such as the window
        // decor, are not found.
        return text(a.findViewById(android.R.id.content), id);
    }

    private static int count(Activity a, int id) {
        return count(a.findViewById(android.R.id.content), id);
    }

    private static int count(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Gives -1 while the list or its adapter is missing, so an await that compares the count
        // keeps waiting instead of throwing before the screen has loaded; a list with no adapter
        // yet gives -1, never 3.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // A RecyclerView has child rows only after layout, so callers can read rows with
        // getChildAt only on the list this returns.
        Hospital.layOut(list);
        return list;
    }

    /** The picture the gallery hands back, as PictureSelector returns it. */
    static Intent picture() throws Exception {
        // Writes five bytes to a temp file so the path the fragment receives points to a real file
        // that is not empty.
        File f = File.createTempFile("pic", ".jpg");
        Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalMedia m = new LocalMedia();
        m.setPath(f.getPath());
        m.setRealPath(f.getPath());
        m.setMimeType("image/jpeg");
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(m);
        // One LocalMedia goes in the list, which is why the stored questions are expected to carry
        // exactly one attachment or image.
        return new Intent().putParcelableArrayListExtra("extra_result_media", list);
    }

    static JsonObject find(StubServer s, String coll, String key, String value) {
        // Linear search that returns the first object holding key with that string value, or null
        // when none does; the awaits treat null as not stored yet.
        for (JsonObject o : s.collection(coll)) {
            if (o.has(key) && value.equals(o.get(key).getAsString())) return o;
        }
        return null;
    }

    /** Asking a quick consult: question, department, patient (a card, then an inquirer in its place) and a picture; the question is stored for the inquirer with the picture and its order is unpaid on the pay page. */
    @Test
    public void askQuickConsult() throws Exception {
        SimpleActivity page = Hospital.open("CreatCyleVia", null);
        // Typing waits until bottom_lay is visible, the test's sign that the page has finished
        // loading.
        Hospital.await(() -> page.findViewById(R.id.bottom_lay).getVisibility() == View.VISIBLE);
        ((EditText) page.findViewById(R.id.quickEdit)).setText("经期推迟一周正常吗？");
        page.findViewById(R.id.unitsSelect).performClick();
        // The department picker is a popup. The test waits for it, finds the list inside, lays it
        // out and taps the first row, which must put that department's name on unitsSelect.
        Hospital.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow units = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView unitList = findList(units.getContentView());
        Hospital.layOut(unitList);
        tap(unitList.getChildAt(0));
        assertEquals("妇科", text(page, R.id.unitsSelect));
        page.findViewById(R.id.patientSelect).performClick();
        // The patient picker is another activity, and its results are fed straight back: first a
        // card (infoType 1), then an inquirer (infoType 2). The label must show the inquirer, so
        // the later choice replaces the earlier one.
        Intent pick = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("infoType", 1)
                .putExtra("card", "{\"medicalCardId\":\"mc1\",\"patientName\":\"李云\",\"bornDate\":\"1990-01-01\"}"));
        page.findViewById(R.id.patientSelect).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("infoType", 2)
                .putExtra("inquirer", "{\"id\":\"p2\",\"patientName\":\"王芳\",\"patientBirthday\":\"1992-05-01\",\"patientGender\":\"female\"}"));
        assertEquals("王芳", text(page, R.id.patientSelect));
        // The picture reaches the current fragment directly under PictureConfig.CHOOSE_REQUEST,
        // skipping the gallery.
        page.getCurrentFragment().onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picture());
        ((CheckBox) page.findViewById(R.id.cb1)).setChecked(true);
        page.findViewById(R.id.buyBtn).performClick();
        // PayFragment taking over marks the submission as done, so the server reads below run only
        // after it.
        Hospital.await(() -> page.getCurrentFragment() instanceof app.comment.rating.PayFragment);
        JsonObject question = find(server, "quickInterrogations", "content", "经期推迟一周正常吗？");
        assertNotNull(question);
        assertEquals(1, question.getAsJsonArray("userAttachments").size());
        // Checks that the question was stored for the inquirer p2 and not for the card mc1 chosen
        // before it.
        assertEquals("p2 王芳", question.get("patientId").getAsString() + " " + question.get("patientName").getAsString());
        JsonObject order = find(server, "orders", "module", "330");
        // Status "0" is the value the test expects for an order that is still unpaid.
        assertEquals("0", server.orderStatus(order.get("orderId").getAsString()));
    }

    /** A finger's tap: down, then up, as the list popups read it. */
    static void tap(View v) {
        // Both events carry down time t, and the up event comes 50 ms later at the same point
        // (1,1). Hospital.idle then lets the handlers run before the caller reads the result.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Hospital.idle();
    }

    private static RecyclerView findList(View v) {
        // Depth-first search that returns the first RecyclerView in the tree, or null, because the
        // popup's content view is searched without knowing any id.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** A quick consult's page from its order shows the question and the doctor's answer, and offers the rating, which opens the comment page. */
    @Test
    public void quickConsultDetailAndRating() {
        Bundle extras = new Bundle();
        // The page loads its content from this order id, so qo1 must exist on the stub server.
        extras.putString("orderId", "qo1");
        SimpleActivity page = Hospital.open("CyleViaDetail", extras);
        Hospital.await(() -> "白带异常需要做什么检查？".equals(text(page, R.id.illness_description)));
        Hospital.await(() -> page.findViewById(R.id.stateBtn).getVisibility() == View.VISIBLE);
        // The rating button appears only after loading, which is why the test waits for it to be
        // visible before checking its label.
        assertEquals("评价", text(page, R.id.stateBtn));
        page.findViewById(R.id.stateBtn).performClick();
        // idle lets the fragment switch finish before the current fragment is checked.
        Hospital.idle();
        assertTrue(page.getCurrentFragment() instanceof app.comment.rating.CommentFragment);
    }

    /** The question list filters by department; like and collect are stored. */
    @Test
    public void questionListFilterLikeCollect() {
        SimpleActivity page = Hospital.open("CyleViaList", null);
        Hospital.await(() -> count(page, R.id.swipe_target) == 3);
        StringBuilder states = new StringBuilder();
        RecyclerView answers = laidOut(page.findViewById(android.R.id.content), R.id.swipe_target);
        for (int i = 0; i < 3; i++) states.append(((BubbleView) answers.getChildAt(i).findViewById(R.id.mbubble)).getState()).append(' ');
        // Of the three questions, the first two must show an unpaid bubble and the third a ready
        // one.
        assertEquals("STATE_NOT_PAY STATE_NOT_PAY STATE_READY ", states.toString());
        page.findViewById(R.id.sortLay2).performClick();
        PopupWindow units = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView unitList = findList(units.getContentView());
        Hospital.layOut(unitList);
        tap(unitList.getChildAt(0));
        // After filtering on the first department in the popup, only one question may remain, and
        // the like and collect taps act on that row.
        Hospital.await(() -> count(page, R.id.swipe_target) == 1);
        View row = laidOut(page.findViewById(android.R.id.content), R.id.swipe_target).getChildAt(0);
        row.findViewById(R.id.rect_zan).performClick();
        row.findViewById(R.id.rect_collect).performClick();
        // One like must raise qi3's supportCount to 9, and collecting must store a record keyed by
        // the question's id.
        Hospital.await(() -> "9".equals(find(server, "quickInterrogations", "quickInterrogationId", "qi3").get("supportCount").getAsString()));
        Hospital.await(() -> find(server, "collections", "collectionRecordId", "qi3") != null);
    }

    /** The free-clinic centre lists the clinics; one opens its detail with its questions; sharing it opens the asking page, where asking with a picture stores the question. */
    @Test
    public void freeClinicCentreDetailAndAsk() throws Exception {
        SimpleActivity centre = Hospital.open("FreeClinicCenter", null);
        Hospital.await(() -> count(centre, R.id.runningList) == 2);
        View clinic = laidOut(centre.findViewById(android.R.id.content), R.id.runningList).getChildAt(0);
        // The reply window must read as two dates, each with a four-digit year and two-digit month
        // and day, joined by 至.
        assertTrue(text(clinic, R.id.tv_time).matches("回复时间：\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d"));
        clinic.performClick();
        Hospital.idle();
        assertTrue(centre.getCurrentFragment() instanceof FreeClinicDetailFragment);
        android.view.ViewGroup detail = (android.view.ViewGroup) centre.getCurrentFragment().getView();
        // Only direct children of the fragment's root are searched for swipe_target, so the await
        // stays false until a list with two questions sits at that level.
        Hospital.await(() -> {
            for (int i = 0; i < detail.getChildCount(); i++) {
                View v = detail.getChildAt(i);
                if (v.getId() == R.id.swipe_target) return ((RecyclerView) v).getAdapter().getItemCount() == 2;
            }
            return false;
        });

        detail.findViewById(R.id.shareQuestion).performClick();
        // The share's outcome is delivered by posting this MessageEvent on the default EventBus;
        // after it the current fragment must be FreeInquiryFragment.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.dalveren.hxhapp.bean.MessageEvent(0, "分享成功"));
        Hospital.await(() -> centre.getCurrentFragment() instanceof FreeInquiryFragment);
        assertEquals("6", find(server, "shares", "recordId", "fc1").get("module").getAsString());
        // The asking page is a fragment in the same activity, so the same activity is used under a
        // second name.
        SimpleActivity ask = centre;
        ((EditText) ask.findViewById(R.id.quickEdit)).setText("孕期可以喝咖啡吗？");
        ask.getCurrentFragment().onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picture());
        ask.findViewById(R.id.commitBtn).performClick();
        Hospital.await(() -> find(server, "freeClinicQuestions", "questionText", "孕期可以喝咖啡吗？") != null);
        assertEquals(1, find(server, "freeClinicQuestions", "questionText", "孕期可以喝咖啡吗？").getAsJsonArray("listImageFile").size());
    }

    /** A doctor's reviews list the doctor's comments. */
    @Test
    public void doctorReviews() {
        Bundle extras = new Bundle();
        extras.putString("doctorId", "d1");
        SimpleActivity page = Hospital.open("CommentList", extras);
        // The await expects two comments on the stub server for doctor d1.
        Hospital.await(() -> count(page, R.id.swipe_target) == 2);
    }
}
