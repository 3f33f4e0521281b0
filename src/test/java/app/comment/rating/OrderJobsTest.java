/*
 * Robolectric tests of paying, the order list and order detail, rating a doctor, and prenatal
 * appointments, all against the StubServer that Hospital starts and signs into before each test.
 * Orders are created directly with order, through ApiClient's saveOrder call, rather than through
 * a booking screen. Each test then opens a page with Hospital.open, acts on its views, and waits
 * with Hospital.await until the server's stored status or the UI shows the result. Server-side
 * states such as paid are set with markPaid, and files for the picture preview are added with
 * putFile.
 */
package app.comment.rating;

import static app.Hospital.extras;
import static app.Hospital.count;
import static app.Hospital.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.dalveren.hxhapp.activitys.splash.PicturePreviewActivity;
import com.dalveren.hxhapp.bean.OrderDetailBean;
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter;
import com.google.gson.JsonObject;
import com.luck.picture.lib.photoview.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.Hospital;
import app.clinic.net.ApiClient;
import app.util.CommonUtils;
import app.util.PayTool;
import com.dalveren.hxhapp.activitys.web.MWebActivity;
import hospital.StubServer;

/** Paying, my orders and an order's detail, rating the doctor, and prenatal appointments. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Reset for each test by Hospital.start, so orders from one test do not show in another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
        Hospital.signIn();
    }

    static View page(SimpleActivity a) {
        return a.getCurrentFragment().requireView();
    }

    /** The text rows of a detail page's info list. */
    static String infoRows(SimpleActivity a) {
        // The adapter's list text joined by toString, so tests can check for a row with contains.
        return ((MultiItemTypeAdapter<?>) ((RecyclerView) page(a).findViewById(R.id.order_info_recycle)).getAdapter()).getDatas().toString();
    }

    static void confirmDialog() {
        // Idling lets the dialog show before ShadowDialog.getLatestDialog is read.
        Hospital.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_dialog_confirm).performClick();
    }

    /** An order made through the app's own order call, as the booking screen makes it. */
    static OrderDetailBean order(String module, String recordId, String extJson) {
        // The "orderItems[0]." keys follow the indexed form naming used by the order call.
        Map<String, Object> map = new HashMap<>();
        map.put("module", module);
        map.put("orderItems[0].recordId", recordId);
        map.put("orderItems[0].price", "1");
        map.put("orderItems[0].quantity", 1);
        map.put("doctorId", "d1");
        map.put("extJson", extJson);
        // The current login's token, set by Hospital.signIn in setUp.
        map.put("token", CommonUtils.getLoginToken());
        // blockingFirst waits on the test thread, and getData gives the saved order with its id
        // and amount.
        return ApiClient.getInstance().apiService.saveOrder(map).blockingFirst().getData();
    }

    static String registerExt() {
        // Extra JSON for a registration order: patient, doctor, department, source date and time,
        // and card.
        return "{\"patientname\":\"李云\",\"doctorName\":\"张华\",\"offlinePositionName\":\"产科\",\"numSourceDate\":\"2027-01-05\",\"numSourceTime\":\"1\",\"cardNo\":\"C0001\"}";
    }

    /** Paying asks the server for WeChat's prepay; the order stays unpaid. */
    @Test
    public void payAsksServerAndOrderStaysUnpaid() {
        OrderDetailBean o = order("330", "q1", "{}");
        SimpleActivity a = Hospital.open("orderConfirm", extras("orderId", o.getOrderId(), "amount", o.getAmount(), "title", "快速问诊", "module", "330"));
        // The amount shown is the saved order's amount passed in the extras, not the item price of
        // "1" sent in order.
        assertEquals("订单金额：9.90元", ((TextView) page(a).findViewById(R.id.olderPriceBtn)).getText().toString());
        page(a).findViewById(R.id.payBtn).performClick();
        // A "_prepayId" on a stored order shows that the prepay request reached the server.
        Hospital.await(() -> server.collection("orders").stream().anyMatch(x -> x.has("_prepayId")));
        Hospital.idle();
        // After asking for payment, the order's status is still "0" and the payment page is still
        // shown.
        assertEquals("0", server.orderStatus(o.getOrderId()));
        assertTrue(a.getCurrentFragment() instanceof PayFragment);
    }

    /** Paying a paid order gets the server's refusal; ICBC opens the bank's page and the order stays unpaid. */
    @Test
    public void payRefusedWhenPaidAndIcbcOpensBankPage() {
        OrderDetailBean paid = order("330", "q1", "{}");
        // markPaid returns true when the order was found and marked paid.
        assertTrue(server.markPaid(paid.getOrderId()));
        SimpleActivity a = Hospital.open("orderConfirm", extras("orderId", paid.getOrderId(), "amount", "9.90", "module", "330"));
        page(a).findViewById(R.id.payBtn).performClick();
        Hospital.await(() -> "订单不是待支付状态".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        OrderDetailBean unpaid = order("330", "q1", "{}");
        // Called directly with the "icbcpay" channel, which should open a web page.
        PayTool.getInstance().startPay(a, "icbcpay", unpaid.getOrderId(), "快速问诊", null, "");
        Hospital.await(() -> {
            // peek leaves the Intent in place, so getNextStartedActivity below can still take it.
            Intent next = shadowOf(a).peekNextStartedActivity();
            return next != null && MWebActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("content").contains("待支付"));
        // Opening the bank's page does not change the order: it stays "0".
        assertEquals("0", server.orderStatus(unpaid.getOrderId()));
    }

    /** My orders: an unpaid registration shows with its buttons; cancel asks, then the server cancels it. */
    @Test
    public void myOrdersListAndCancel() {
        // A registration order whose record id ties it to source s3 and card C0001.
        OrderDetailBean o = order("340", "1:s3:u1001:C0001", registerExt());
        SimpleActivity a = Hospital.open("orderList", extras("module", "340"));
        RecyclerView list = page(a).findViewById(R.id.swipe_target);
        Hospital.await(() -> count(list) == 1);
        View item = row(list, 0);
        // Before anything is done, the row shows the order as unpaid, with a cancel button.
        assertEquals("未支付", ((TextView) item.findViewById(R.id.state)).getText().toString());
        item.findViewById(R.id.cancel_order).performClick();
        confirmDialog();
        // After confirming, the server sets status "5"; the row then reads cancelled and hides its
        // cancel button.
        Hospital.await(() -> "5".equals(server.orderStatus(o.getOrderId())));
        Hospital.await(() -> "已取消".equals(((TextView) row(list, 0).findViewById(R.id.state)).getText().toString()));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.cancel_order).getVisibility());

        OrderDetailBean again = order("340", "1:s3:u1001:C0001", registerExt());
        SimpleActivity reopened = Hospital.open("orderList", extras("module", "340"));
        RecyclerView rows = page(reopened).findViewById(R.id.swipe_target);
        Hospital.await(() -> count(rows) == 2);
        // The two rows may come in either order, so the unpaid one is found by its state text.
        int unpaid = "未支付".equals(((TextView) row(rows, 0).findViewById(R.id.state)).getText().toString()) ? 0 : 1;
        row(rows, unpaid).findViewById(R.id.buy).performClick();
        // "buy" reopens the registration order page for that order, passing its id in the
        // arguments.
        Hospital.await(() -> reopened.getCurrentFragment() instanceof app.clinic.register.ui.RegisterOrderFragment);
        assertEquals(again.getOrderId(), reopened.getCurrentFragment().getArguments().getString("orderId"));
    }

    /** A paid registration's detail gives its number back with a chosen reason. */
    @Test
    public void orderDetailGivesNumberBack() {
        OrderDetailBean o = order("340", "1:s3:u1001:C0001", registerExt());
        assertTrue(server.markPaid(o.getOrderId()));
        SimpleActivity a = Hospital.open("orderDetail", extras("orderId", o.getOrderId()));
        TextView withdraw = page(a).findViewById(R.id.item_withdraw);
        // The give-back button shows only once the paid order's detail has loaded.
        Hospital.await(() -> withdraw.getVisibility() == View.VISIBLE);
        assertEquals("已支付", ((TextView) page(a).findViewById(R.id.item_time)).getText().toString());
        // The location row joins the campus and the department.
        assertTrue(infoRows(a), infoRows(a).contains("就诊地点：总院 产科"));
        withdraw.performClick();
        Hospital.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        RadioGroup reasons = d.findViewById(R.id.radiogroup);
        ((RadioButton) reasons.getChildAt(0)).setChecked(true);
        d.findViewById(R.id.tv_dialog_confirm).performClick();
        Hospital.await(() -> "6".equals(server.orderStatus(o.getOrderId())));
        JsonObject stored = server.collection("orders").stream().filter(x -> x.get("orderId").getAsString().equals(o.getOrderId())).findFirst().get();
        assertEquals("挂错号", stored.get("refundReason").getAsString());
        // The page then reloads and shows the order as refunded.
        Hospital.await(() -> "已退款".equals(((TextView) page(a).findViewById(R.id.item_time)).getText().toString()));
    }

    /** Rating the doctor of an order stores the score and words; a low score needs words first. */
    @Test
    public void rateDoctorOfOrder() {
        // Counted first because the stub may already hold comments.
        int before = server.collection("comments").size();
        SimpleActivity a = Hospital.open("OrderComment", extras("orderId", "o-rate", "doctorId", "d1"));
        RatingBar stars = page(a).findViewById(R.id.startBar);
        EditText words = page(a).findViewById(R.id.commentEdit);
        View submit = page(a).findViewById(R.id.submit);
        // Checks run in order: a rating first, then any text, then text long enough. "还行" is still
        // too short.
        submit.performClick();
        assertEquals("请对本课程进行评分", ShadowToast.getTextOfLatestToast());
        stars.setRating(3);
        submit.performClick();
        assertEquals("请输入评价内容哦！", ShadowToast.getTextOfLatestToast());
        words.setText("还行");
        submit.performClick();
        assertEquals("请输入有效的评价内容，评价内容太短！", ShadowToast.getTextOfLatestToast());
        words.setText("医生讲解很耐心细致");
        submit.performClick();
        Hospital.await(() -> server.collection("comments").size() == before + 1);
        JsonObject c = server.collection("comments").stream().filter(x -> "o-rate".equals(x.get("orderId").getAsString())).findFirst().get();
        // The stored score is the three stars set above.
        assertEquals("3", c.get("score").getAsString());
    }

    /** Prenatal appointments list by card; an appointment's detail shows the booking and cancels it. */
    @Test
    public void prenatalAppointmentsAndCancel() {
        SimpleActivity a = Hospital.open("YuyueList", extras("icno", "C0001"));
        RecyclerView list = page(a).findViewById(R.id.swipe_target);
        // The list loads appointments for card C0001; the first row opens its detail.
        Hospital.await(() -> count(list) >= 1);
        row(list, 0).performClick();
        Hospital.await(() -> a.getCurrentFragment() instanceof RateDetailFragment);
        TextView withdraw = page(a).findViewById(R.id.item_withdraw);
        Hospital.await(() -> withdraw.getVisibility() == View.VISIBLE);
        String rows = infoRows(a);
        // The detail rows show patient, birth date and appointment time.
        assertTrue(rows, rows.contains("就诊人：李云") && rows.contains("出生日期：1990-01-01") && rows.contains("预约时间：2027-01-10 上午"));
        withdraw.performClick();
        confirmDialog();
        // Cancelling sets cancelStatus "1" on appointment yy1, and the page hides its cancel
        // button.
        Hospital.await(() -> server.collection("yuyue").stream().anyMatch(y -> y.get("id").getAsString().equals("yy1") && "1".equals(y.get("cancelStatus").getAsString())));
        Hospital.await(() -> "预约已取消".equals(((TextView) page(a).findViewById(R.id.item_time)).getText().toString()));
        assertEquals(View.GONE, withdraw.getVisibility());
    }

    /** A prenatal appointment is cancelled from its row in the list, after the confirm dialog. */
    @Test
    public void prenatalAppointmentCancelledFromTheList() {
        SimpleActivity a = Hospital.open("YuyueList", extras("icno", "C0001"));
        RecyclerView list = page(a).findViewById(R.id.swipe_target);
        Hospital.await(() -> count(list) >= 1);
        // The row's own cancel button, followed by the confirm dialog.
        row(list, 0).findViewById(R.id.tv_cancel).performClick();
        confirmDialog();
        Hospital.await(() -> server.collection("yuyue").stream().anyMatch(y -> y.get("id").getAsString().equals("yy1") && "1".equals(y.get("cancelStatus").getAsString())));
    }

    /** An appointment's scans open in the picture preview: the pages swipe, and a long press saves the picture from the server. */
    @Test
    public void appointmentScansPreviewAndSave() throws Exception {
        // A 40 by 30 bitmap filled with one colour, encoded as PNG. PNG is lossless, so the bytes
        // can be compared after saving.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The same bytes are stored under two ids, giving the preview two pages.
        server.putFile("scan-yy3-1", "image/png", png.toByteArray());
        server.putFile("scan-yy3-2", "image/png", png.toByteArray());
        SimpleActivity a = Hospital.open("YuyueList", extras("icno", "C0001"));
        RecyclerView list = page(a).findViewById(R.id.swipe_target);
        // Three appointments are listed; the third has scans, so its detail shows the scans
        // button.
        Hospital.await(() -> count(list) == 3);
        row(list, 2).performClick();
        Hospital.await(() -> a.getCurrentFragment() instanceof RateDetailFragment);
        View scans = page(a).findViewById(R.id.btnCommit);
        Hospital.await(() -> scans.getVisibility() == View.VISIBLE);
        scans.performClick();

        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        TextView title = preview.findViewById(R.id.picture_title);
        // The title shows the page number over the total and changes as the pager moves.
        assertEquals("1/2", title.getText().toString());
        ViewPager pager = preview.findViewById(R.id.preview_pager);
        pager.setCurrentItem(1);
        assertEquals("2/2", title.getText().toString());
        PhotoView photo = pager.getChildAt(0).findViewById(R.id.preview_image);
        Hospital.await(() -> photo.getDrawable() != null);
        // Granting storage permission lets the save go ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long now = SystemClock.uptimeMillis();
        // A down event with no up event, and then one second on the main looper, lets the
        // long-press timeout fire.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Hospital.dialog(preview).findViewById(R.id.tv_dialog_confirm).performClick();
        Hospital.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(preview.getString(R.string.save_success)));
        // The success toast holds the saved file's path on its second line.
        File saved = new File(ShadowToast.getTextOfLatestToast().toString().split("\n")[1]);
        // The saved file must equal the bytes stored on the server, byte for byte.
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(saved.toPath()));
    }
}
