/*
 * Covers sign-in and sign-out against a stub server: password and SMS-code login, forgot password,
 * the signed-in start path, an expired token, and sign out from settings. openLogin reaches
 * LoginActivity the way the app does; start turns the next started intent into a running activity
 * of the expected class. awaitStarted only peeks at the queued intent, so a later start call can
 * still consume it. Results are checked through the stored token (CommonUtils.getLoginToken),
 * PrefsStore keys and the server's collections. Tests that need a signed-in user call
 * Hospital.signIn themselves.
 */
package com.dalveren.hxhapp.activitys.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.MainActivity;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.dalveren.hxhapp.bean.ADbean;
import com.dalveren.hxhapp.bean.LoginResultInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.Hospital;
import app.util.CommonUtils;
import app.util.PrefsStore;
import hospital.StubServer;

/** Signing in and out: password, SMS code, forgot password, the signed-in start, sign out. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * Tests read the server's sessions and the SMS code it last issued for a phone.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Unlike the other suites, setUp does not sign in, so login-screen tests begin with no
        // token.
        server = Hospital.start();
    }

    /** The login screen as the app reaches it: MainActivity's mine tab without a login. */
    private static LoginActivity openLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.home_3)).performClick();
        Hospital.idle();
        return start(main, LoginActivity.class);
    }

    /** Starts the activity the given one asked for, checking it is the expected one. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so a second call on the same
        // activity sees the following start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The activity is built from the started intent itself, so extras it carries (such as a
        // prefilled user name) reach it.
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        Hospital.idle();
        return activity;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Also ticks cb1, since without it the screen stops at the agreement toast (see
     * fieldsAreCheckedBeforeAnyCall).
     */
    private static void passwordLogin(LoginActivity login, String user, String password) {
        type(login, R.id.EditUserName, user);
        type(login, R.id.EditpPwd, password);
        ((CheckBox) login.findViewById(R.id.cb1)).setChecked(true);
        login.findViewById(R.id.LoginBypPwd).performClick();
    }

    /** Waits for the activity to start another, then checks which. */
    private static Intent awaitStarted(Activity from, Class<?> expected) {
        // A one-element array lets the lambda store the intent, because lambdas capture only
        // effectively final locals.
        Intent[] next = new Intent[1];
        // peek leaves the intent queued, so a later start() can still take it, as in
        // signedInStartShowsTheAdPage.
        Hospital.await(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** User name and password sign the seed user in; the token is kept and the run ad opens. */
    @Test
    public void passwordSignInKeepsTheLoginAndOpensTheAdPage() {
        LoginActivity login = openLogin();
        passwordLogin(login, Hospital.MOBILE, Hospital.PASSWORD);
        Intent next = awaitStarted(login, AdPageActivity.class);
        assertEquals("m1", ((ADbean) next.getSerializableExtra("ad")).getMarqueeId());
        // The kept token must equal the token of the last entry in the server's sessions
        // collection.
        assertEquals(server.collection("sessions").get(server.collection("sessions").size() - 1).get("token").getAsString(),
                CommonUtils.getLoginToken());
        assertEquals("u1001", PrefsStore.getString2("wcs_nh_userId"));
    }

    /** A wrong password is refused with the server's message and nothing is kept. */
    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = openLogin();
        passwordLogin(login, Hospital.MOBILE, "wrong1");
        // Waits for any toast, since the refusal arrives with the server's reply.
        Hospital.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(TextUtils.isEmpty(CommonUtils.getLoginToken()));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // null from peek means no activity was started.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    /** A code is requested for the phone, then the code signs the user in. */
    @Test
    public void smsCodeSignIn() {
        LoginActivity login = openLogin();
        type(login, R.id.edit_phone, Hospital.MOBILE);
        login.findViewById(R.id.tv_getverify).performClick();
        // Waits for the server to record a code, then for the get-code view to turn disabled.
        Hospital.await(() -> server.lastCode(Hospital.MOBILE) != null);
        Hospital.await(() -> !login.findViewById(R.id.tv_getverify).isEnabled());
        // Types whatever code the server recorded, so the test relies on no fixed code.
        type(login, R.id.EditVerify, server.lastCode(Hospital.MOBILE));
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        login.findViewById(R.id.LoginByVerify).performClick();
        awaitStarted(login, AdPageActivity.class);
        assertEquals("u1001", PrefsStore.getString2("wcs_nh_userId"));
        assertTrue(!CommonUtils.getLoginToken().isEmpty());
    }

    /** Forgot password: a code, a new password, back to login, where the new password signs in. */
    @Test
    public void forgotPasswordThenSignInWithTheNewOne() {
        LoginActivity login = openLogin();
        type(login, R.id.EditUserName, Hospital.MOBILE);
        login.findViewById(R.id.TvForgetPwd).performClick();
        ForgotPassWordActivity forgot = start(login, ForgotPassWordActivity.class);
        forgot.findViewById(R.id.tv_getverify).performClick();
        Hospital.await(() -> server.lastCode(Hospital.MOBILE) != null);
        type(forgot, R.id.EditVerify, server.lastCode(Hospital.MOBILE));
        type(forgot, R.id.EditPassWd, "new456");
        forgot.findViewById(R.id.btnCommit).performClick();
        // The confirm dialog is a fragment added after the reply; the first fragment in the
        // manager is taken as that dialog.
        Hospital.await(() -> forgot.getSupportFragmentManager().getFragments().size() > 0);
        Fragment dialog = forgot.getSupportFragmentManager().getFragments().get(0);
        dialog.requireView().findViewById(R.id.tv_dialog_confirm).performClick();
        LoginActivity again = start(forgot, LoginActivity.class);
        // The new LoginActivity's user name field holds the phone typed on the first login screen.
        assertEquals(Hospital.MOBILE, ((EditText) again.findViewById(R.id.EditUserName)).getText().toString());
        passwordLogin(again, Hospital.MOBILE, "new456");
        awaitStarted(again, AdPageActivity.class);
    }

    /** Signed in, the start loads the ads and the user's info, then shows the first ad. */
    @Test
    public void signedInStartShowsTheAdPage() {
        Hospital.signIn();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // awaitStarted only peeks, so start() on the same splash below consumes this same
        // AdPageActivity intent.
        Intent next = awaitStarted(splash, AdPageActivity.class);
        assertEquals("m1", ((ADbean) next.getSerializableExtra("ad")).getMarqueeId());
        assertNotNull(PrefsStore.getString2("wcs_nh_userInfo"));
        AdPageActivity ad = start(splash, AdPageActivity.class);
        // Skipping the ad leads on to MainActivity.
        ad.findViewById(R.id.skipTv).performClick();
        awaitStarted(ad, MainActivity.class);
    }

    /** The login and forgot-password screens stop at an empty or wrong field with their own message. */
    @Test
    public void fieldsAreCheckedBeforeAnyCall() {
        LoginActivity login = openLogin();
        // With every field empty the tip appears in tv_ptip, synchronously, before any request.
        login.findViewById(R.id.LoginBypPwd).performClick();
        assertEquals(login.getString(R.string.verify_textip), ((TextView) login.findViewById(R.id.tv_ptip)).getText().toString());
        type(login, R.id.EditUserName, Hospital.MOBILE);
        login.findViewById(R.id.LoginBypPwd).performClick();
        assertEquals(login.getString(R.string.verify_textip_pwd), ((TextView) login.findViewById(R.id.tv_ptip)).getText().toString());
        type(login, R.id.EditpPwd, Hospital.PASSWORD);
        login.findViewById(R.id.LoginBypPwd).performClick();
        // With name and password set but cb1 unticked, the check stops at the agreement toast.
        assertEquals("请确认您已阅读并同意《用户协议》和《隐私协议》", ShadowToast.getTextOfLatestToast());
        // The code path has its own tip view, tv_vtip, for an empty phone.
        type(login, R.id.edit_phone, "");
        login.findViewById(R.id.tv_getverify).performClick();
        assertEquals(login.getString(R.string.verify_textip_phone), ((TextView) login.findViewById(R.id.tv_vtip)).getText().toString());
        type(login, R.id.edit_phone, Hospital.MOBILE);
        // "000000" was never issued, so the server refuses it; the test waits for that toast and
        // confirms no token was kept.
        type(login, R.id.EditVerify, "000000");
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        login.findViewById(R.id.LoginByVerify).performClick();
        Hospital.await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TextUtils.isEmpty(CommonUtils.getLoginToken()));

        login.findViewById(R.id.TvForgetPwd).performClick();
        ForgotPassWordActivity forgot = start(login, ForgotPassWordActivity.class);
        // A seven-digit number fails the phone format check. Then an empty code and an empty
        // password each get their own toast, in that order.
        type(forgot, R.id.edit_phone, "1380000");
        forgot.findViewById(R.id.btnCommit).performClick();
        assertEquals(forgot.getString(R.string.mobile_wrong_format), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.edit_phone, Hospital.MOBILE);
        forgot.findViewById(R.id.btnCommit).performClick();
        assertEquals(forgot.getString(R.string.verify_wrong_format), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.EditVerify, "123456");
        forgot.findViewById(R.id.btnCommit).performClick();
        assertEquals(forgot.getString(R.string.password_wrong_format), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.EditPassWd, "new456");
        forgot.findViewById(R.id.btnCommit).performClick();
        // With all fields valid, the code "123456" was never issued. The test waits until
        // btnCommit is enabled, then reads the server's refusal.
        Hospital.await(() -> forgot.findViewById(R.id.btnCommit).isEnabled());
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
    }

    /** A token the server no longer accepts ("501") leads from the start back to the login screen. */
    @Test
    public void expiredTokenLeadsToTheLoginScreen() {
        // signIn returns the stored login info; its token is replaced with "gone" and written back
        // under the same key before the splash runs.
        LoginResultInfo info = Hospital.signIn();
        info.setToken("gone");
        PrefsStore.putObject("wcs_nh_LoginInfo", info);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitStarted(splash, LoginActivity.class);
    }

    /** Settings' sign out clears the login but keeps the user name, and opens the login screen. */
    @Test
    public void signOut() {
        Hospital.signIn();
        SimpleActivity settings = Hospital.open("setting", null);
        settings.findViewById(R.id.LogoutBtn).performClick();
        // commonDialogTv2 on the newest dialog confirms the sign out; the main looper is idled so
        // its work runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.commonDialogTv2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitStarted(settings, LoginActivity.class);
        // The token is cleared, while wcs_nh_userName still holds the phone number.
        assertTrue(TextUtils.isEmpty(CommonUtils.getLoginToken()));
        assertEquals(Hospital.MOBILE, PrefsStore.getString2("wcs_nh_userName"));
    }
}
