/*
 * Launches SplashActivity with no stub server and no sign-in. The test advances the main looper so
 * the privacy DialogFragment appears, saves screenshots of it and of the home screen through
 * Screens.save, taps agree, then builds the MainActivity it started.
 */
package com.dalveren.hxhapp.activitys.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.Screens;

/** The app's start: the privacy dialog of a first launch, then MainActivity once the user agrees. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void agreeingToThePrivacyDialogOpensMainActivity() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Runs tasks scheduled within the next 1100 ms; the dialog fragment is read only after
        // this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        DialogFragment privacy = (DialogFragment) splash.getSupportFragmentManager().getFragments().get(0);
        Screens.save(privacy.requireDialog().getWindow().getDecorView(), "1-privacy-dialog");
        View agree = privacy.requireView().findViewById(R.id.btn_dialog_right);
        assertNotNull(agree);
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Agreeing must leave exactly a MainActivity start queued on the splash.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.homeRg));
        Screens.save(main.getWindow().getDecorView(), "2-main-home");
    }
}
