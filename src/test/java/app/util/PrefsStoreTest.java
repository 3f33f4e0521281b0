/*
 * Exercises PrefsStore's string, int and JSON-object storage, and how the login JSON stored under
 * "wcs_nh_LoginInfo" feeds CommonUtils.getLoginToken. Writes go straight to the shared store, so
 * each test reads back what it just put there.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalveren.hxhapp.bean.LoginResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored login the app's token comes from, and the defaults PrefsStore answers. */
@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void theStoredLoginGivesTheTokenAndClearingDropsIt() {
        // A key that was never written reads back as a null object.
        LoginResultInfo info = PrefsStore.getObject("x", LoginResultInfo.class);
        assertNull(info);
        PrefsStore.putString("wcs_nh_LoginInfo", "{\"token\":\"t-123\",\"userId\":\"u1\"}");
        // The login JSON is read back into a LoginResultInfo and stored again under another key,
        // which shows that objects survive a put and get round trip.
        PrefsStore.putObject("copy", PrefsStore.getObject("wcs_nh_LoginInfo", LoginResultInfo.class));
        assertEquals("u1", PrefsStore.getObject("copy", LoginResultInfo.class).getUserId());
        // The token is read from the same stored login JSON.
        assertEquals("t-123", CommonUtils.getLoginToken());

        // clear2 removes the stored login, so the token becomes null.
        PrefsStore.clear2();
        assertNull(CommonUtils.getLoginToken());
    }

    @Test
    public void absentKeysReadAsTheirDefaults() {
        // An absent key reads as an empty string, not null.
        assertEquals("", PrefsStore.getString2("nothing"));
        assertEquals("d", PrefsStore.getStringOrDefault("nothing", "d"));
        PrefsStore.putString("empty", "");
        // A key that is present but empty returns "", so the default applies only when the key is
        // absent.
        assertEquals("", PrefsStore.getStringOrDefault("empty", "d"));
        assertEquals(7, PrefsStore.getInt2("nothing", 7));
    }
}
