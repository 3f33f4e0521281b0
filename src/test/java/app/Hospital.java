package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.clinic.net.ApiClient;
import app.util.PrefsStore;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.dalveren.hxhapp.bean.LoginResultInfo;
import hospital.StubServer;

/**
 * Test helper: the hospital server's stand-in, fresh for each test, on the address the app reads
 * (app.server.url; Maven reserves a free port), and waiting for the app's calls to come back.
 */
public final class Hospital {
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "abc123";
    private static StubServer server;
    /** Rx tasks running now: the app's server calls, until their answers are handed to the main looper. */
    private static final AtomicInteger RUNNING = new AtomicInteger();

    static {
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            RUNNING.incrementAndGet();
            try {
                task.run();
            } finally {
                RUNNING.decrementAndGet();
            }
        });
    }

    private Hospital() {
    }

    /** Starts the stand-in from its seed, dropping what earlier tests stored. */
    public static synchronized StubServer start() throws Exception {
        // A device has an ANDROID_ID, which the requests carry as "uuid".
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-1");
        // PictureSelector's double-tap guard keeps the last tap's time in a static field, read on the
        // clock that each test starts again.
        java.lang.reflect.Field lastTap = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, Long.MIN_VALUE / 2);
        // A call of the last test still under way finishes against the stand-in it was made to (the new
        // one would not know its token and would sign the app out).
        for (long end = System.currentTimeMillis() + 30_000; RUNNING.get() > 0 && System.currentTimeMillis() < end; ) pause();
        if (server != null) server.stop();
        int port = URI.create(System.getProperty("app.server.url", "http://127.0.0.1:8686/")).getPort();
        server = new StubServer(Paths.get("stubs/server/seed.json")).start(port);
        // Bugly starts its upgrade module only in the process named after the package, which it reads
        // from /proc/<pid>/cmdline; under Robolectric it reads the pid. Its service, which can't be had,
        // is pointed at the stand-in, which has no route for it.
        com.tencent.bugly.beta.Beta.initProcessName = String.valueOf(android.os.Process.myPid());
        com.tencent.bugly.crashreport.CrashReport.setServerUrl("http://127.0.0.1:" + port + "/bugly");
        return server;
    }

    /** Signs the seed's user in as LoginPresenter does: the server's login, its answer kept under the app's keys. */
    public static LoginResultInfo signIn() {
        LoginResultInfo info = ApiClient.getInstance().apiService.signUpWithoutOrg(MOBILE, PASSWORD, "app").blockingFirst();
        PrefsStore.putObject("wcs_nh_LoginInfo", info);
        PrefsStore.putString("wcs_nh_userName", info.getUsername());
        PrefsStore.putString("wcs_nh_userId", info.getUserId());
        PrefsStore.putString("wcs_univ_hospital_login_token", info.getToken());
        return info;
    }

    /** Opens SimpleActivity with a style and extras, as the app's screens do, and waits for its calls. */
    public static SimpleActivity open(String style, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class).putExtra("style", style);
        if (extras != null) intent.putExtras(extras);
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Lays a list out on a tall phone-width area, so that its rows exist and can be tapped. */
    public static <T extends View> T layOut(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** Extras of string keys and values, given in pairs. */
    public static Bundle extras(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return b;
    }

    /** The row at a position of a list, scrolled to and laid out so that it can be tapped. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows a list's adapter holds, or -1 while there is no list or adapter. */
    public static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The window of the newest dialog fragment the screen shows (the app's confirm and alert dialogs), or null. */
    public static View dialog(FragmentActivity activity) {
        View shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                Dialog d = ((DialogFragment) f).getDialog();
                if (d != null && d.isShowing()) shown = d.getWindow().getDecorView();
            }
        }
        return shown;
    }

    /**
     * Lets the app's pending calls come back and their answers show: runs the main looper until no
     * task of Rx's threads (where the app's calls run) is running and the looper stays idle.
     */
    public static void idle() {
        long end = System.currentTimeMillis() + 30_000;
        for (int i = 0, quiet = 0; (i < 15 || quiet < 3) && System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = RUNNING.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            pause();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (the app's calls run on Rx's io threads); a
     * condition that throws, reading what is not there yet, does not hold yet.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 120_000;
        RuntimeException last = null;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) return;
            } catch (RuntimeException e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app", last);
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
