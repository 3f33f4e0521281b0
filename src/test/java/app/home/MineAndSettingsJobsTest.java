/*
 * Exercises the mine tab of MainActivity and the settings screen, each test on a fresh StubServer.
 * The mine tab is reached by clicking the third bottom radio button and idling, and the user line
 * is then found by position inside MineFragment's view. Clicks are judged by the intents they
 * start, the latest toast, a stored preference or a server collection. Results of launched screens
 * are fed back with receiveResult, so the code under test handles them as a real return.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.MainActivity;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.dalveren.hxhapp.activitys.medicalcards.SelectCardsActivity;
import com.dalveren.hxhapp.activitys.splash.ForgotPassWordActivity;
import com.dalveren.hxhapp.activitys.splash.LoginActivity;
import com.dalveren.hxhapp.activitys.web.EditDetailActivity;
import com.dalveren.hxhapp.widget.oher.SettingItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.Hospital;
import app.util.PrefsStore;
import hospital.StubServer;

/** The mine tab (the signed-in user and its entries) and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MineAndSettingsJobsTest {
    /**
     * Read by the nickname test to confirm that the edit reached the users collection.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
    }

    /**
     * The user TextView is found purely by layout position: the first child of the first child of
     * MineFragment's root. The method returns null when no MineFragment is attached, and callers
     * then fail on first use.
     */
    private static TextView mineTabUser(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.home_3)).performClick();
        // Idling between the tab click and the fragment lookup lets the tab's fragment come up
        // first.
        Hospital.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return (TextView) ((ViewGroup) ((ViewGroup) f.requireView()).getChildAt(0)).getChildAt(0);
        }
        return null;
    }

    /** The mine tab shows the signed-in user, and each entry opens its screen (the appointments after a card is picked). */
    @Test
    public void mineTabShowsTheUserAndOpensEachEntry() {
        Hospital.signIn();
        // Lets work queued by sign-in finish before MainActivity is built and reads the session.
        Hospital.idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView user = mineTabUser(main);
        // The user line is the nickname, two spaces, then the signed-in mobile.
        assertEquals("小云  " + Hospital.MOBILE, user.getText().toString());
        ViewGroup list = (ViewGroup) user.getParent();
        // Drops intents started during setup, so that each getNextStartedActivity below returns
        // the one started by that row's click.
        shadowOf(main).clearNextStartedActivities();
        StringBuilder opened = new StringBuilder();
        // Starts at 1 to skip the user line; every other child of the same parent is an entry,
        // clicked in layout order.
        for (int i = 1; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // One entry asks for a card first; answering with the card JSON makes the tab start
            // its real target, whose icno extra must be the card number C0001.
            if (next.getComponent().getClassName().equals(SelectCardsActivity.class.getName())) {
                shadowOf(main).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("card", "{\"cardNo\":\"C0001\"}"));
                next = shadowOf(main).getNextStartedActivity();
                assertEquals("C0001", next.getStringExtra("icno"));
            }
            // Records each target as its simple class name, a colon and the style extra (e.g.
            // SimpleActivity:setting), so the whole sequence is checked in one assertion.
            opened.append(next.getComponent().getShortClassName().replaceAll(".*\\.", "")).append(':').append(next.getStringExtra("style")).append(' ');
        }
        // Nine entries in layout order; the collection entry starts CollectionListFragment without
        // a style, hence null.
        assertEquals("SimpleActivity:medialCard SimpleActivity:orderList SimpleActivity:addrManage SimpleActivity:ReportPost "
                + "SimpleActivity:YuyueList SimpleActivity:myDoctors SimpleActivity:HealthRecords CollectionListFragment:null "
                + "SimpleActivity:setting ", opened.toString());
    }

    /** Tapping the signed-in user edits the nickname in the text edit screen; the server keeps it and the tab shows it. Once the session ends, the tap signs in. */
    @Test
    public void nicknameIsEditedFromTheMineTab() {
        Hospital.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView user = mineTabUser(main);
        user.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        EditDetailActivity edit = Robolectric.buildActivity(EditDetailActivity.class, next).setup().get();
        EditText text = edit.findViewById(R.id.content_Edit);
        // Title and the prefilled current nickname are joined with one space for a single check.
        assertEquals("修改昵称 小云", ((TextView) edit.findViewById(R.id.tv_title)).getText() + " " + text.getText());
        text.setText("云朵");
        edit.findViewById(R.id.right_btn1).performClick();
        assertTrue(edit.isFinishing());
        // The edit screen's result code and intent are handed to the mine tab by hand; that return
        // is what sends the new nickname to the server.
        shadowOf(main).receiveResult(next, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The line updates asynchronously, so it is polled for the new nickname in the same
        // two-space format.
        Hospital.await(() -> user.getText().toString().equals("云朵  " + Hospital.MOBILE));
        assertEquals("云朵", server.collection("users").get(0).get("nickName").getAsString());

        // Clearing the stored login info ends the session, so the same tap must now start
        // LoginActivity instead of the editor.
        PrefsStore.putString("wcs_nh_LoginInfo", "");
        user.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Settings: change password opens the code screen without its login link; clearing the cache empties it. */
    @Test
    public void changePasswordAndClearTheCache() throws Exception {
        Hospital.signIn();
        SimpleActivity settings = Hospital.open("setting", null);
        File junk = new File(settings.getCacheDir(), "junk.bin");
        // A 4096-byte file in the cache directory gives the clear action something that must
        // disappear.
        Files.write(junk.toPath(), new byte[4096]);
        settings.findViewById(R.id.SettingClearCache).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(junk.exists());

        // Change password reuses ForgotPassWordActivity; the intent is built into a real activity
        // to check its layout.
        settings.findViewById(R.id.SettingChangePwd).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ForgotPassWordActivity.class.getName(), next.getComponent().getClassName());
        ForgotPassWordActivity change = Robolectric.buildActivity(ForgotPassWordActivity.class, next).setup().get();
        // The go-to-login link must be GONE when that screen is reached from settings.
        assertEquals(View.GONE, change.findViewById(R.id.goLogin).getVisibility());
    }

    /** Checking for an update asks Bugly's upgrade service, started with crash reports, and shows its answer. */
    @Test
    public void checkForAnUpdateShowsTheAnswer() {
        ((MyApplication) RuntimeEnvironment.getApplication()).initBugly();
        // The update check needs the crash-report and upgrade service started above, which is why
        // initBugly runs first.
        SimpleActivity settings = Hospital.open("setting", null);
        // Bugly drops the answer to a check that comes back while its own start (Beta.initDelay, 3 s
        // after init) runs; a person who sees nothing taps again.
        long[] tapAt = {0};
        // tapAt starts at 0, so the first poll taps at once; each tap moves the next one 5,000 ms
        // later, until the toast reports that no new version exists.
        Hospital.await(() -> {
            if (System.currentTimeMillis() >= tapAt[0]) {
                settings.findViewById(R.id.SettingUpdate).performClick();
                tapAt[0] = System.currentTimeMillis() + 5_000;
            }
            return "You have no new version".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** Night mode is picked in the theme popup, kept, and the app restarts. */
    @Test
    public void nightModeIsKeptAndTheAppRestarts() {
        // Needs no sign-in; the theme row opens a popup that the shadow application records as the
        // latest one.
        SimpleActivity settings = Hospital.open("setting", null);
        settings.findViewById(R.id.SettingTheme).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ((SettingItemView) settings.findViewById(R.id.SettingTheme)).setRightText("夜间模式");
        // The popup's confirm reads the choice after the row's right text has been set to the
        // night entry.
        popup.getContentView().findViewById(R.id.sureBtn).performClick();
        // The default MODE_NIGHT_NO passed here makes a missing key fail the check, not pass it.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, PrefsStore.getInt2("MODE_NIGHT", AppCompatDelegate.MODE_NIGHT_NO));
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The restart is seen as a start of MainActivity from settings.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
