/*
 * Drives the medical-card screens with Robolectric: applying for, binding and creating cards,
 * listing them, and a card's detail with unbinding, real-name certification, password reset and
 * guardian. Before each test a StubServer is started and the user signed in. Tests then fill forms
 * and click through screens opened by style name, and check the cards, guardians and SMS codes the
 * server holds, or the toasts and fragments shown. Fields are found by hint or label with edit and
 * text, values are typed with type so queued work runs, and list dialogs are answered with pick.
 * addCard stores cards straight through the API client when a test needs one in a given state.
 */
package app.card.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.Hospital;
import app.clinic.net.ApiClient;
import app.dialog.PopupHelper;
import app.util.CommonUtils;
import hospital.StubServer;

/** Medical-card jobs: adding, creating, listing cards and a card's detail, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    /**
     * Fresh per test; the server starts with three of the user's cards, which several tests count
     * on.
     */
    private StubServer server;

    /**
     * Runs before every test, so cards added or removed in one test are not seen in another.
     */
    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
        Hospital.signIn();
    }

    /**
     * Depth-first search for the first EditText whose hint equals the text. A null hint becomes
     * the string "null" and so never matches a real label. With two fields sharing a hint, the
     * earlier one in child order is returned.
     */
    private static EditText edit(View root, String hint) {
        if (root instanceof EditText && hint.equals(String.valueOf(((EditText) root).getHint()))) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText e = edit(((ViewGroup) root).getChildAt(i), hint);
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * Like edit, but matches any TextView, EditText included, by hint or by shown text, so it
     * finds both labelled pickers and buttons. Callers click the result directly, so a missing
     * label fails the test with a NullPointerException.
     */
    private static TextView text(View root, String label) {
        if (root instanceof TextView && (label.equals(String.valueOf(((TextView) root).getHint()))
                || label.equals(((TextView) root).getText().toString()))) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), label);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * First stored card whose field, read as a string, equals the value, or null. Tests use it
     * both to wait for a card to be created and to show one was removed.
     */
    private static JsonObject card(StubServer s, String field, String value) {
        for (JsonObject c : s.collection("medicalCards")) {
            if (c.has(field) && value.equals(c.get(field).getAsString())) return c;
        }
        return null;
    }

    /**
     * Answers the latest list dialog by clicking the item with exactly this text, then idles so
     * any follow-up dialog can open. For region choices each pick leads to the next level's
     * dialog. Throws an AssertionError naming the item if the dialog lacks it.
     */
    private static void pick(String item) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence[] items = shadowOf(d).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(item)) {
                shadowOf(d).clickOnItem(i);
                Hospital.idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /**
     * Clicks the confirm button of the activity's dialog and idles so the action it starts can
     * run.
     */
    private static void confirm(SimpleActivity a) {
        Hospital.dialog(a).findViewById(R.id.tv_dialog_confirm).performClick();
        Hospital.idle();
    }

    /**
     * Stores a card directly through the API client and returns its new medicalCardId, blocking
     * until the reply. Without an identity the card has none, as the certification test needs. For
     * example, addCard("周周", null) gives a card with no identity and password 123456.
     */
    private static String addCard(String name, String identity) {
        Map<String, Object> p = new HashMap<>();
        p.put("token", CommonUtils.getLoginToken());
        p.put("patientName", name);
        if (identity != null) p.put("identity", identity);
        p.put("phone", Hospital.MOBILE);
        p.put("password", "123456");
        return ApiClient.getInstance().apiService.saveMedicalCard(p).blockingFirst().getData().getMedicalCardId();
    }

    /**
     * Sets the text, then idles so any work the change queues, such as a derived field or a
     * request, runs before the next step.
     */
    private static void type(View v, String s) {
        ((TextView) v).setText(s);
        Hospital.idle();
    }

    /** Apply for a new card from the add-card page: the form's card is stored with a number from the hospital. */
    @Test
    public void applyForANewCard() {
        SimpleActivity a = Hospital.open("addCardHome", null);
        // CardV1 leads to the new-card application form.
        a.findViewById(R.id.CardV1).performClick();
        Hospital.idle();
        View page = a.getCurrentFragment().requireView();
        assertTrue(a.getCurrentFragment() instanceof RegisterCardFragment);
        type(edit(page, "姓名"), "赵新");
        type(edit(page, "证件号码"), "110101199505051239");
        type(edit(page, "手机号"), "13900000005");
        text(page, "所在地区").performClick();
        Hospital.await(() -> ShadowDialog.getLatestDialog() != null);
        // The region is chosen level by level: country, then province, then a city level that
        // offers one item, then district. Each wait checks that the next dialog's items have
        // loaded before picking.
        pick("中国");
        Hospital.await(() -> shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems()[0].toString().equals("北京市"));
        pick("北京市");
        Hospital.await(() -> shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems().length == 1);
        pick("北京市");
        Hospital.await(() -> shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems()[0].toString().equals("东城区"));
        pick("东城区");
        type(edit(page, "详细地址"), "示例路9号");
        text(page, a.getString(R.string.confirmBtn)).performClick();
        Hospital.await(() -> card(server, "patientName", "赵新") != null);
        JsonObject c = card(server, "patientName", "赵新");
        // The stored address joins the chosen region names with the typed street in that order,
        // and the addressId is the chosen district's code.
        assertEquals("中国北京市北京市东城区示例路9号", c.get("address").getAsString());
        assertEquals("110101", c.get("addressId").getAsString());
        Hospital.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("申请成功"));
    }

    /** Bind a card the patient holds: its number and owner are stored for the user. */
    @Test
    public void bindAnExistingCard() {
        SimpleActivity a = Hospital.open("addCardHome", null);
        // CardV2 leads to the form for binding a card the patient already holds.
        a.findViewById(R.id.CardV2).performClick();
        Hospital.idle();
        assertTrue(a.getCurrentFragment() instanceof BindCardFragment);
        View page = a.getCurrentFragment().requireView();
        // Nationality is chosen from a dialog before the text fields are filled.
        text(page, "国籍").performClick();
        Hospital.await(() -> ShadowDialog.getLatestDialog() != null);
        pick("中国");
        type(edit(page, "就诊卡号"), "C7777");
        type(edit(page, "姓名"), "钱进");
        type(edit(page, "证件号码"), "110101198808081238");
        type(edit(page, "手机号"), "13900000006");
        text(page, a.getString(R.string.confirmBtn)).performClick();
        // Waiting on the success toast shows the server replied; the stored card is then found by
        // its card number.
        Hospital.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject c = card(server, "cardNo", "C7777");
        assertEquals("钱进", c.get("patientName").getAsString());
        assertEquals("中国", c.get("country").getAsString());
    }

    /** Create a card by typing the real-name details, then set its password: the card is stored with both. */
    @Test
    public void createACardByHandAndSetItsPassword() {
        SimpleActivity a = Hospital.open("createCard", null);
        View page = a.getCurrentFragment().requireView();
        type(page.findViewById(R.id.card_info_name), "孙丽");
        type(page.findViewById(R.id.card_info_Id), "110101199607071248");
        // The birthday is filled from the ID number without a request: digits 7 to 14 of
        // 110101199607071248 are 19960707, shown as 1996-07-07.
        assertEquals("1996-07-07", ((TextView) page.findViewById(R.id.card_info_birthday)).getText().toString());
        // Clicking the ethnic field fills a default, which is checked below; the popup it opens is
        // static in PopupHelper and is dismissed by hand so that it does not cover later clicks.
        page.findViewById(R.id.card_info_ethnic).performClick();
        Hospital.idle();
        assertEquals("汉族", ((TextView) page.findViewById(R.id.card_info_ethnic)).getText().toString());
        PopupHelper.popupWindow.dismiss();
        type(page.findViewById(R.id.card_info_addr), "示例路3号");
        // A complete form moves to the password page instead of storing a card right away.
        page.findViewById(R.id.btnCommit).performClick();
        Hospital.idle();
        assertTrue(a.getCurrentFragment() instanceof MedicalCardBindFragment);
        // Typing six digits is enough to submit; no button is clicked before waiting for the card.
        type(a.getCurrentFragment().requireView().findViewById(R.id.mPwdEditText), "654321");
        Hospital.await(() -> card(server, "patientName", "孙丽") != null);
        JsonObject c = card(server, "patientName", "孙丽");
        assertEquals("110101199607071248", c.get("identity").getAsString());
        // The password is stored under _password, and the card also gets a card number and a
        // non-empty id from the server.
        assertEquals("654321", c.get("_password").getAsString());
        assertTrue(c.has("cardNo"));
        assertFalse(c.get("medicalCardId").getAsString().isEmpty());
        Hospital.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The new-card page that the system recreates, as on turning the phone, comes back with its by-hand form. */
    @Test
    public void newCardPageComesBackAfterRecreation() {
        // Builds the activity through a controller rather than Hospital.open, because only the
        // controller can recreate it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class).putExtra("style", "createCard");
        ActivityController<SimpleActivity> a = Robolectric.buildActivity(SimpleActivity.class, intent).setup();
        Hospital.idle();
        // After recreate, the controller's get returns the new activity instance, whose fragment
        // must again show the name field of the by-hand form.
        a.recreate();
        Hospital.idle();
        assertNotNull(a.get().getCurrentFragment().requireView().findViewById(R.id.card_info_name));
    }

    /** Create a card from a photo of the ID card: the recognised fields fill the form and lead to the password page. */
    @Test
    public void createACardFromAnIdCardPhoto() throws Exception {
        // Permissions are granted first, since the photo picker is opened from this page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SimpleActivity a = Hospital.open("createCard", null);
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(1);
        Hospital.idle();
        View page = a.getCurrentFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IdCardFragment).findFirst().get().requireView();
        // Advances the main looper clock by one second so delayed work queued when the tab opened
        // has run before the click.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        page.findViewById(R.id.picView).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertNotNull(picker);
        // The photo is a temporary file holding text; the server answers its upload with the
        // recognised fields.
        File photo = File.createTempFile("idcard", ".jpg");
        Files.write(photo.toPath(), "ID card front: 110101199203031231".getBytes(StandardCharsets.UTF_8));
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getAbsolutePath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        // Result under extra_result_media with one LocalMedia is what the picker would return.
        shadowOf(a).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", list));
        Hospital.await(() -> "张明".equals(((TextView) page.findViewById(R.id.card_info_name)).getText().toString()));
        assertEquals("汉族", ((TextView) page.findViewById(R.id.card_info_ethnic)).getText().toString());
        assertEquals("110101199203031231", ((TextView) page.findViewById(R.id.card_info_Id)).getText().toString());
        page.findViewById(R.id.btnCommit).performClick();
        Hospital.idle();
        // Committing the recognised form moves to the password page and passes the birth date and
        // address to it as arguments.
        assertTrue(a.getCurrentFragment() instanceof MedicalCardBindFragment);
        assertEquals("1992-03-03", a.getCurrentFragment().getArguments().getString("bornDate"));
        assertEquals("示例市示例路8号", a.getCurrentFragment().getArguments().getString("address"));
    }

    /** My cards: the user's cards are listed and a card's QR code shows in a popup. */
    @Test
    public void myCardsListTheCardsAndShowAQrCode() {
        SimpleActivity a = Hospital.open("medialCard", null);
        RecyclerView list = a.findViewById(R.id.swipe_target);
        // The user's three cards are expected before the list is laid out and its first row read.
        Hospital.await(() -> list.getAdapter().getItemCount() == 3);
        Hospital.layOut(list);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("李云", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        first.findViewById(R.id.ivQrCode).performClick();
        // The QR popup's content view is static in PopupHelper, so it is read from there rather
        // than from the activity.
        View popup = PopupHelper.contentView;
        assertEquals("李云", ((TextView) popup.findViewById(R.id.patientName)).getText().toString());
        assertNotNull(((ImageView) popup.findViewById(R.id.QrCode)).getDrawable());
    }

    /** A card's detail shows its QR code, and a confirmed unbinding removes the card. */
    @Test
    public void cardDetailShowsTheQrCodeAndUnbinds() {
        // The cardNo extra carries the card's medicalCardId mc1.
        SimpleActivity a = Hospital.open("cardDetail", Hospital.extras("cardNo", "mc1"));
        Hospital.await(() -> "李云".equals(((TextView) a.findViewById(R.id.card_name)).getText().toString()));
        // A BitmapDrawable means a QR image was generated into the view, not just a placeholder
        // resource.
        assertTrue(((ImageView) a.findViewById(R.id.qrCode)).getDrawable() instanceof BitmapDrawable);
        a.findViewById(R.id.btnUnbound).performClick();
        Hospital.idle();
        // Unbinding asks first; confirm accepts the dialog, and the card is then gone from the
        // server.
        confirm(a);
        Hospital.await(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(card(server, "medicalCardId", "mc1"));
    }

    /** Real-name certification from a card without identity: the card gets the typed details. */
    @Test
    public void certifyACardsRealName() {
        String id = addCard("周周", null);
        SimpleActivity a = Hospital.open("cardDetail", Hospital.extras("cardNo", id));
        // A card without identity shows the real-name label on its detail page.
        Hospital.await(() -> a.getString(R.string.realName_t).equals(((TextView) a.findViewById(R.id.cardRealName)).getText().toString()));
        a.findViewById(R.id.cardRealName).performClick();
        Hospital.idle();
        assertTrue(a.getCurrentFragment() instanceof CardInputFragment);
        View page = a.getCurrentFragment().requireView();
        // The name field is hidden on this form, since the card already has a name.
        assertEquals(View.GONE, page.findViewById(R.id.card_info_name).getVisibility());
        type(page.findViewById(R.id.card_info_Id), "110101201601011236");
        type(page.findViewById(R.id.card_info_ethnic), "回族");
        page.findViewById(R.id.btnCommit).performClick();
        Hospital.await(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject c = card(server, "medicalCardId", id);
        assertEquals("110101201601011236", c.get("identity").getAsString());
        // The server stores the birth date taken from the ID, digits 20160101 as 2016-01-01, and
        // marks the card certified with "1".
        assertEquals("2016-01-01", c.get("bornDate").getAsString());
        assertEquals("1", c.get("certified").getAsString());
    }

    /** A new password: the old one is checked, an SMS code verified, and the new one stored. */
    @Test
    public void resetACardsPasswordAfterAnSmsCode() {
        SimpleActivity a = Hospital.open("cardDetail", Hospital.extras("cardNo", "mc1"));
        // CardV2 being visible shows the card's details have loaded.
        Hospital.await(() -> a.findViewById(R.id.CardV2).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.cardReSetPwd).performClick();
        Hospital.idle();
        assertTrue(a.getCurrentFragment() instanceof PwdInputFragment);
        View pwd = a.getCurrentFragment().requireView();
        type(pwd.findViewById(R.id.mPwdEditText), "000000");
        // A wrong old password shows a notice and leaves the user on the password page.
        Hospital.await(() -> "就诊卡密码错误".equals(((TextView) pwd.findViewById(R.id.pwd_notice)).getText().toString()));
        assertTrue(a.getCurrentFragment() instanceof PwdInputFragment);
        type(pwd.findViewById(R.id.mPwdEditText), "123456");
        // The right old password, 123456, moves on to SMS verification.
        Hospital.await(() -> a.getCurrentFragment() instanceof CardVerifyFragment);
        View verify = a.getCurrentFragment().requireView();
        verify.findViewById(R.id.tv_getverify).performClick();
        Hospital.await(() -> server.lastCode(Hospital.MOBILE) != null);
        // The code typed is the last one the server issued to the signed-in user's mobile.
        type(verify.findViewById(R.id.edit_verify), server.lastCode(Hospital.MOBILE));
        verify.findViewById(R.id.btnCommit).performClick();
        Hospital.idle();
        assertTrue(a.getCurrentFragment() instanceof MedicalCardBindFragment);
        type(a.getCurrentFragment().requireView().findViewById(R.id.mPwdEditText), "112233");
        Hospital.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("112233", card(server, "medicalCardId", "mc1").get("_password").getAsString());
    }

    /** A child's card has a guardian: the guardian form saves one for that card. */
    @Test
    public void saveAChildCardsGuardian() {
        // mc2 is a child's card, so its detail page offers the guardian entry.
        String id = "mc2";
        SimpleActivity a = Hospital.open("cardDetail", Hospital.extras("cardNo", id));
        Hospital.await(() -> a.findViewById(R.id.cardGuardian).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.cardGuardian).performClick();
        Hospital.idle();
        assertTrue(a.getCurrentFragment() instanceof GuardianInfoFragment);
        View page = a.getCurrentFragment().requireView();
        type(edit(page, "监护人姓名"), "李云");
        text(page, "证件类型").performClick();
        Hospital.await(() -> ShadowDialog.getLatestDialog() != null);
        // The chosen identity type is stored by its id, checked below as idt1.
        pick("身份证");
        type(edit(page, "证件号码"), "110101199001011234");
        type(edit(page, "手机号"), Hospital.MOBILE);
        text(page, a.getString(R.string.confirmBtn)).performClick();
        Hospital.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> saved = new ArrayList<>();
        for (JsonObject g : server.collection("guardians")) {
            if (id.equals(g.get("medicalCardId").getAsString())) saved.add(g);
        }
        // Exactly one guardian is stored for mc2 after the single save.
        assertEquals(1, saved.size());
        assertEquals("idt1", saved.get(0).get("identityType").getAsString());
    }

    /** The add-card and real-name forms name what is missing or malformed, and send nothing. */
    @Test
    public void formsRefuseMissingOrMalformedFields() {
        SimpleActivity bind = Hospital.open("addCard", null);
        // An empty bind form is refused by one toast before any request.
        text(bind.getCurrentFragment().requireView(), bind.getString(R.string.confirmBtn)).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        SimpleActivity a = Hospital.open("createCard", null);
        View page = a.getCurrentFragment().requireView();
        View commit = page.findViewById(R.id.btnCommit);
        // The create form checks its fields in order, name, ID, ID format, ethnic group, then
        // address, and each click reports only the first failing field.
        commit.performClick();
        assertEquals(a.getString(R.string.Name_is_Empty), ShadowToast.getTextOfLatestToast());
        type(page.findViewById(R.id.card_info_name), "孙丽");
        commit.performClick();
        assertEquals(a.getString(R.string.IDCard_is_Empty), ShadowToast.getTextOfLatestToast());
        // A 14-digit ID is refused as malformed.
        type(page.findViewById(R.id.card_info_Id), "11010119960707");
        commit.performClick();
        assertEquals(a.getString(R.string.idCard_id_error), ShadowToast.getTextOfLatestToast());
        type(page.findViewById(R.id.card_info_Id), "110101199607071248");
        commit.performClick();
        assertEquals(a.getString(R.string.register_ethnic_chose), ShadowToast.getTextOfLatestToast());
        type(page.findViewById(R.id.card_info_ethnic), "汉族");
        commit.performClick();
        assertEquals(a.getString(R.string.address_is_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(a.getCurrentFragment() instanceof CardInputFragment);
        // Three cards means only the user's starting cards remain, since no refused form stored
        // anything.
        assertEquals(3, server.collection("medicalCards").size());
    }

    /** A photo that is no known ID card is refused with the server's message and fills nothing. */
    @Test
    public void aPhotoThatIsNoIdCardIsRefused() throws Exception {
        SimpleActivity a = Hospital.open("createCard", null);
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(1);
        Hospital.idle();
        IdCardFragment scan = (IdCardFragment) a.getCurrentFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IdCardFragment).findFirst().get();
        File photo = File.createTempFile("cat", ".jpg");
        Files.write(photo.toPath(), "a photo of a cat".getBytes(StandardCharsets.UTF_8));
        // Uploads the photo directly through the fragment, skipping the picker.
        scan.showAndUploadPicture(photo.getAbsolutePath());
        Hospital.await(() -> "未识别到身份证信息".equals(ShadowToast.getTextOfLatestToast()));
        // Refused recognition leaves the name empty, and committing is then refused by the page
        // itself.
        assertEquals("", ((TextView) scan.requireView().findViewById(R.id.card_info_name)).getText().toString());
        scan.requireView().findViewById(R.id.btnCommit).performClick();
        assertEquals("信息不全不可提交", ShadowToast.getTextOfLatestToast());
    }

    /** A new password needs a code: none is refused on the page, a wrong one by the server, and the old password stays. */
    @Test
    public void aNewPasswordNeedsTheRightSmsCode() {
        SimpleActivity a = Hospital.open("verifyCardPone", Hospital.extras("medicalCardId", "mc1"));
        View verify = a.getCurrentFragment().requireView();
        // Committing with no code entered is refused on the page.
        verify.findViewById(R.id.btnCommit).performClick();
        assertEquals(a.getString(R.string.empty_error), ShadowToast.getTextOfLatestToast());
        verify.findViewById(R.id.tv_getverify).performClick();
        Hospital.await(() -> server.lastCode(Hospital.MOBILE) != null);
        // Picks a code that cannot match: 111111 if the real code is 000000, otherwise 000000.
        String wrong = server.lastCode(Hospital.MOBILE).equals("000000") ? "111111" : "000000";
        type(verify.findViewById(R.id.edit_verify), wrong);
        verify.findViewById(R.id.btnCommit).performClick();
        Hospital.idle();
        // The page still moves to the password form; the wrong code is reported only once the new
        // password is sent.
        type(a.getCurrentFragment().requireView().findViewById(R.id.mPwdEditText), "112233");
        Hospital.await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.getCurrentFragment() instanceof MedicalCardBindFragment);
        // The old password 123456 stays stored.
        assertEquals("123456", card(server, "medicalCardId", "mc1").get("_password").getAsString());
    }

    /** The detail page needs a card; a new card cannot be unbound yet and an adult's card has no guardian. */
    @Test
    public void cardDetailRules() {
        // An empty bundle gives the detail page no card, so it shows an error and finishes.
        SimpleActivity none = Hospital.open("cardDetail", new Bundle());
        assertEquals(none.getString(R.string.tv_read_card_error), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        // A card added just now with an adult's ID is used, so both rules apply to it.
        SimpleActivity a = Hospital.open("cardDetail", Hospital.extras("cardNo", addCard("吴大", "110101198001011235")));
        Hospital.await(() -> a.findViewById(R.id.CardV2).getVisibility() == View.VISIBLE);
        // A new card has its unbind button hidden and the bottom notice explains when unbinding
        // becomes possible.
        assertEquals(View.GONE, a.findViewById(R.id.btnUnbound).getVisibility());
        assertEquals("办卡或绑卡成功后，三个月可解绑一次", ((TextView) a.findViewById(R.id.bottomNotice)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.cardGuardian).getVisibility());
    }

    /** My cards offers to add a card until six entries are listed, then only tells the limit. */
    @Test
    public void myCardsStopAddingAtTheLimit() {
        SimpleActivity a = Hospital.open("medialCard", null);
        RecyclerView list = a.findViewById(R.id.swipe_target);
        // With three cards, the row at position 2 still offers to add a card.
        Hospital.await(() -> list.getAdapter().getItemCount() == 3);
        Hospital.layOut(list);
        list.getLayoutManager().findViewByPosition(2).findViewById(R.id.query_tv).performClick();
        Hospital.idle();
        assertTrue(a.getCurrentFragment() instanceof HomeCardFragment);
        // Three more cards bring the list to six entries, the limit.
        for (int i = 0; i < 3; i++) addCard("卡" + i, null);
        SimpleActivity full = Hospital.open("medialCard", null);
        RecyclerView cards = full.findViewById(R.id.swipe_target);
        Hospital.await(() -> cards.getAdapter().getItemCount() == 6);
        Hospital.layOut(cards);
        // At six entries the same control keeps the list screen and shows the maximum message in a
        // dialog instead.
        cards.getLayoutManager().findViewByPosition(5).findViewById(R.id.query_tv).performClick();
        Hospital.idle();
        assertTrue(full.getCurrentFragment() instanceof CardListFragment);
        assertEquals(full.getString(R.string.card_add_count_maximum),
                ((TextView) Hospital.dialog(full).findViewById(R.id.tv_dialog_send_content)).getText().toString());
    }
}
