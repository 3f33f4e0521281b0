/*
 * Robolectric tests that call the app's JPushReceiver callbacks directly, with a stub server and a
 * signed-in user. tap builds a NotificationMessage with the given JSON extras, passes it to
 * onNotifyMessageOpened and returns the intent started on the application, if any. The alias test
 * passes a failed alias result to onAliasOperatorResult and waits on the server's jpushAliases
 * collection.
 */
package com.dalveren.hxhapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalveren.hxhapp.activitys.home.SimpleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.Hospital;
import app.util.PrefsStore;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import hospital.StubServer;

/** Push: a tapped notification opens its module's screen; the alias error resets the alias. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
        Hospital.signIn();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each call pops the latest intent recorded for the application, so an intent from one tap
     * cannot answer the next. null means nothing was started.
     */
    private Intent tap(String extras) {
        NotificationMessage m = new NotificationMessage();
        m.notificationExtras = extras;
        new JPushReceiver().onNotifyMessageOpened(app, m);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Each module's notification opens its screen with the record's id; one without extras opens nothing. */
    @Test
    public void tappedNotificationOpensItsModule() {
        // Module "5" opens the report detail and passes the record id as analyzeReportId.
        Intent report = tap("{\"module\":\"5\",\"recordId\":\"ar1\"}");
        assertEquals(SimpleActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("reportDetail", report.getStringExtra("style"));
        assertEquals("ar1", report.getStringExtra("analyzeReportId"));
        // Module "68" opens the consultation detail, and idType marks the record id as a session
        // id.
        Intent consult = tap("{\"module\":\"68\",\"recordId\":\"zs4\"}");
        assertEquals("inquiryInfoDetail", consult.getStringExtra("style"));
        assertEquals("sessionId", consult.getStringExtra("idType"));
        assertEquals("orderDetail", tap("{\"module\":\"69\",\"recordId\":\"qo1\"}").getStringExtra("style"));
        assertEquals("registerSucc", tap("{\"module\":\"57\",\"recordId\":\"o1\"}").getStringExtra("style"));
        assertEquals("OutpatientDetail", tap("{\"module\":\"56\",\"recordId\":\"cf1\"}").getStringExtra("style"));
        // Module "71" is the one that opens VideoDetailActivity instead of SimpleActivity.
        assertEquals(com.dalveren.hxhapp.activitys.video.VideoDetailActivity.class.getName(),
                tap("{\"module\":\"71\",\"recordId\":\"cv1\"}").getComponent().getClassName());
        // Null extras must start no activity.
        assertNull(tap(null));
    }

    /** Alias error 6017 deletes the user's alias on the server and sets it again. */
    @Test
    public void aliasErrorResetsTheAlias() {
        // The result carries the alias, sequence 1 and error code 6017.
        new JPushReceiver().onAliasOperatorResult(app, new JPushMessage("13800000001", 1, 6017));
        // Only the deletion is awaited: no record with that alias may remain in jpushAliases.
        Hospital.await(() -> server.collection("jpushAliases").stream().noneMatch(a -> "13800000001".equals(a.get("alias").getAsString())));
    }
}
