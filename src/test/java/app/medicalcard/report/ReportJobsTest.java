/*
 * Drives the lab-report screens under Robolectric against the StubServer from Hospital.start, with
 * a signed-in user in every test. Pages are opened by style name, and the current page is read
 * through SimpleActivity.getCurrentFragment. The report list is one level deeper, in the
 * ReportFragment's child fragment in reportFLContent. The scanner, address picker and card picker
 * hand their results back by hand through shadowOf(...).receiveResult. Server-side effects are
 * checked in StubServer collections, and loading is waited out with Hospital.await before anything
 * that depends on it is asserted.
 */
package app.medicalcard.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.addrs.AddrSelectActivity;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.dalveren.hxhapp.widget.camera.activity.CaptureActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import app.Hospital;
import hospital.StubServer;

/** Lab reports: the card and its reports, a report's detail, the notice, and scanning a report's barcode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportJobsTest {
    /**
     * Kept from setUp so tests can read the records the app changed or created, such as a report's
     * readState or a new order.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test gets its own server handle, and signing in happens
        // only once it is started.
        server = Hospital.start();
        Hospital.signIn();
    }

    /**
     * Walks from the current ReportFragment to the child fragment in reportFLContent and its
     * swipe_target list. The list is laid out so that findViewHolderForAdapterPosition returns
     * holders instead of null. It throws if the child fragment or its view does not exist yet, so
     * callers check those first.
     */
    private static RecyclerView reportList(SimpleActivity a) {
        View page = ((ReportFragment) a.getCurrentFragment()).getChildFragmentManager()
                .findFragmentById(R.id.reportFLContent).getView();
        RecyclerView list = page.findViewById(R.id.swipe_target);
        Hospital.layOut(list);
        return list;
    }

    /**
     * Works only for ids whose view is a TextView in the given tree; any other view fails the
     * cast.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The report home shows the default card and its reports; a tap on a report shows its detail. */
    @Test
    public void reportHomeListsTheCardsReportsAndOpensOne() {
        SimpleActivity a = Hospital.open("reportsHome", null);
        // The order of the && terms matters: the fragment type and the child fragment are checked
        // before reportList is called, because that call would throw while the page is still
        // building.
        Hospital.await(() -> a.getCurrentFragment() instanceof ReportFragment
                && ((ReportFragment) a.getCurrentFragment()).getChildFragmentManager().findFragmentById(R.id.reportFLContent) != null
                && reportList(a).getAdapter().getItemCount() == 2);
        assertEquals("李云", text(a.getCurrentFragment().requireView(), R.id.cardMediaName));
        RecyclerView list = reportList(a);
        assertEquals("血常规", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
        assertEquals("2026-02-05", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_check_date));

        // The tap must open the detail for the same row, which the await below confirms by the
        // report's name.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Hospital.await(() -> a.getCurrentFragment() instanceof ReportDetailFragment
                && "血常规".equals(text(a.getCurrentFragment().requireView(), R.id.reportName)));
        View detail = a.getCurrentFragment().requireView();
        assertEquals("卡号：C0001", text(detail, R.id.tab2_b));
        assertEquals("病员号：P0001", text(detail, R.id.tab2_a));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.mRecycle)).getAdapter().getItemCount());
        // Opening the detail writes back to the server: the first report record's readState
        // becomes the string true.
        assertEquals("true", server.collection("reports").get(0).get("readState").getAsString());
    }

    /** The notice button shows the report home's notice. */
    @Test
    public void noticeButtonShowsTheReportNotice() {
        SimpleActivity a = Hospital.open("reportsHome", null);
        // The click replaces the current fragment, so the test waits for ReportNoticePage before
        // reading its text.
        a.getCurrentFragment().requireView().findViewById(R.id.right_btn2).performClick();
        Hospital.await(() -> a.getCurrentFragment() instanceof ReportNoticePage);
        View page = a.getCurrentFragment().requireView();
        assertEquals(a.getString(R.string.reportHomeNotice), text(page, R.id.noticeTv));
        assertEquals("温馨提示", text(page, R.id.tv_title));
    }

    /** Scanning a report's barcode from a chosen picture (decoded by ZXing) opens that report. */
    @Test
    public void scanningAReportBarcodeOpensItsDetail() throws Exception {
        // Granted up front so neither the scan button nor the picture pick is held back by a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Built through a controller rather than Hospital.open so the home's lifecycle can be
        // stepped by hand when the scan result comes back.
        ActivityController<SimpleActivity> home = Robolectric.buildActivity(SimpleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class).putExtra("style", "reportsHome")).setup();
        SimpleActivity a = home.get();
        Hospital.idle();
        a.getCurrentFragment().requireView().findViewById(R.id.right_btn1).performClick();
        // The recorded Intent is used twice: to build CaptureActivity and later as the request to
        // which its result is delivered.
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Advances the main looper by one second so delayed work in the capture screen runs before
        // its gallery button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        capture.findViewById(R.id.right_btn1).performClick();
        Intent gallery = shadowOf(capture).getNextStartedActivity();
        // The picture goes into the app's cache directory so the chosen media path points at a
        // real file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.png");
        BitMatrix m = new MultiFormatWriter().encode("crd2", BarcodeFormat.CODE_128, 400, 120);
        // The 400 by 120 barcode sits on a 440 by 160 canvas at offset 20. That leaves a 20-pixel
        // margin on every side (440 − 400 = 40 and 160 − 120 = 40, each split 20 and 20), giving
        // the decoder blank space around the bars.
        BufferedImage img = new BufferedImage(440, 160, BufferedImage.TYPE_INT_RGB);
        // 0xFFFFFF paints the whole canvas white first; the next loop paints only the set matrix
        // bits black (0).
        for (int x = 0; x < 440; x++) for (int y = 0; y < 160; y++) img.setRGB(x, y, 0xFFFFFF);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 120; y++) if (m.get(x, y)) img.setRGB(x + 20, y + 20, 0);
        ImageIO.write(img, "png", picture);
        LocalMedia media = LocalMedia.create();
        media.setPath(picture.getAbsolutePath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        // The gallery answer is built with PictureSelector.putIntentResult so the capture screen
        // reads the chosen file in the picker library's own format.
        shadowOf(capture).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
        Hospital.await(capture::isFinishing);
        // The decoded text comes back under the extra result, equal to the value encoded above.
        assertEquals("crd2", shadowOf(capture).getResultIntent().getStringExtra("result"));

        // The home is stopped and restarted before the result arrives and resumed afterwards, as
        // when a covering activity returns. The detail for the scanned barcode must then open.
        home.pause().stop().restart();
        shadowOf(a).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        home.resume();
        Hospital.await(() -> a.getCurrentFragment() instanceof ReportDetailFragment
                && "尿常规".equals(text(a.getCurrentFragment().requireView(), R.id.reportName)));
    }

    /** A detail with an unknown barcode shows the server's refusal; one with nothing to load says so. */
    @Test
    public void detailWithoutAReportShowsTheReason() {
        Bundle unknown = new Bundle();
        unknown.putString("barcode", "nope");
        SimpleActivity a = Hospital.open("reportDetail", unknown);
        // The unknown barcode is sent to the server, so the refusal text appears only after its
        // response; hence the await.
        Hospital.await(() -> "报告不存在".equals(text(a.getCurrentFragment().requireView(), R.id.empty_tv)));

        SimpleActivity b = Hospital.open("reportDetail", new Bundle());
        // With an empty Bundle the message is checked straight after open, without waiting, so the
        // page must set it during creation.
        assertEquals(b.getString(R.string.no_login), text(b.getCurrentFragment().requireView(), R.id.empty_tv));
    }
    /**
     * Like reportList but for any root and id: it lays the list out on every call, so holders
     * match the adapter's current rows.
     */
    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        Hospital.layOut(list);
        return list;
    }

    /** Mailing: an unprinted report is refused, a printed one is chosen with an address, and the order is created unpaid. */
    @Test
    public void mailingAPrintedReportCreatesAnUnpaidOrder() {
        SimpleActivity a = Hospital.open("ReportPost", null);
        View post = a.getCurrentFragment().requireView();
        // laidOut runs inside the condition so each poll lays the list out again after new rows
        // arrive.
        Hospital.await(() -> laidOut(post, R.id.swipe_target).getAdapter().getItemCount() == 2);
        RecyclerView list = laidOut(post, R.id.swipe_target);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 cannot be mailed: the click only raises a toast naming the report.
        assertEquals("血常规暂不可邮寄", ShadowToast.getTextOfLatestToast());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Only the selection of row 1, a printed report, makes confirmBtn visible.
        assertEquals(View.VISIBLE, post.findViewById(R.id.confirmBtn).getVisibility());
        post.findViewById(R.id.confirmBtn).performClick();

        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(AddrSelectActivity.class.getName(), pick.getComponent().getClassName());
        AddrSelectActivity select = Robolectric.buildActivity(AddrSelectActivity.class, pick).setup().get();
        // The address picker loads its own list of three rows. A tap on the first row chooses it
        // and finishes the picker at once.
        Hospital.await(() -> laidOut(select.getWindow().getDecorView(), R.id.swipe_target).getAdapter().getItemCount() == 3);
        laidOut(select.getWindow().getDecorView(), R.id.swipe_target).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(select.isFinishing());
        // The picker's result code and intent are passed back to the report page by hand, because
        // activities built separately in Robolectric do not exchange results.
        shadowOf(a).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // The mail form is awaited together with its fee text, so the assertions below run on a
        // filled form.
        Hospital.await(() -> a.getCurrentFragment() instanceof ReportMailFragment
                && "¥20.00".equals(text(a.getCurrentFragment().requireView(), R.id.money)));
        View mail = a.getCurrentFragment().requireView();
        assertEquals("李云", text(mail, R.id.info_patient_name));
        mail.findViewById(R.id.confirm).performClick();
        // Confirming creates the order asynchronously. The test polls for the order whose module
        // is 619 and then reads that same record, instead of assuming its position in the
        // collection.
        Hospital.await(() -> server.collection("orders").stream().anyMatch(o -> "619".equals(o.get("module").getAsString())));
        JsonObject order = server.collection("orders").stream().filter(o -> "619".equals(o.get("module").getAsString())).findFirst().get();
        String orderId = order.get("orderId").getAsString();
        assertEquals("20.00", order.get("amount").getAsString());
        // Idling first lets work queued after the order's creation finish before its status is
        // read from the server.
        Hospital.idle();
        assertEquals("0", server.orderStatus(orderId));
    }

    /** Mailing with nothing chosen asks for a report first. */
    @Test
    public void mailingWithoutAReportAsksForOne() {
        SimpleActivity a = Hospital.open("ReportPost", null);
        View post = a.getCurrentFragment().requireView();
        Hospital.await(() -> laidOut(post, R.id.swipe_target).getAdapter().getItemCount() == 2);
        // Clicked with no row selected.
        post.findViewById(R.id.confirmBtn).performClick();
        assertEquals("请选择你要邮寄的报告", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the address picker is never reached.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
    /** Switching to a card without reports (SelectCardsActivity's answer) shows the empty list. */
    @Test
    public void switchingToACardWithoutReportsSaysSo() {
        ActivityController<SimpleActivity> home = Robolectric.buildActivity(SimpleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class).putExtra("style", "reportsHome")).setup();
        SimpleActivity a = home.get();
        // Waits until the page holding the card switch exists before clicking it.
        Hospital.await(() -> a.getCurrentFragment().requireView().findViewById(R.id.cardMedicSwitch) != null);
        a.getCurrentFragment().requireView().findViewById(R.id.cardMedicSwitch).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The card picker's answer is stood in for by the server's own record for card mc2, sent
        // as JSON text under the extra card.
        JsonObject card = server.collection("medicalCards").stream().filter(o -> "mc2".equals(o.get("medicalCardId").getAsString())).findFirst().get();
        // Same stop, result, resume sequence as in the scan test, so the page handles the card
        // while coming back to the front.
        home.pause().stop().restart();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("card", card.toString()));
        home.resume();
        Hospital.await(() -> "宝宝".equals(text(a.getCurrentFragment().requireView(), R.id.cardMediaName)));
        // The list is checked in its own await, after the header name, since it reloads for the
        // new card.
        Hospital.await(() -> {
            View list = ((ReportFragment) a.getCurrentFragment()).getChildFragmentManager().findFragmentById(R.id.reportFLContent).getView();
            // Requires both the visible empty layout and a count of 0.
            return list != null && list.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE
                    && ((RecyclerView) list.findViewById(R.id.swipe_target)).getAdapter().getItemCount() == 0;
        });
        // Backs the empty list: no report record has the ic C0002.
        assertTrue(server.collection("reports").stream().noneMatch(o -> "C0002".equals(o.get("ic").getAsString())));
    }
}
