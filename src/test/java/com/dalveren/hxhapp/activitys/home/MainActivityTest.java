/*
 * Checks MainActivity's bottom tabs against the stub server, which each test starts. shows() looks
 * through the fragment manager for the first added and visible instance of a page class and checks
 * that it sits in fl_content. The mine tab needs a signed-in user; without one, tapping it opens
 * LoginActivity and the home tab stays selected.
 */
package com.dalveren.hxhapp.activitys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.splash.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.Hospital;
import app.Screens;
import app.home.HomeFragment;
import app.home.HomeHealthFragment;
import app.home.MineFragment;

/** MainActivity's three tabs: home, health, and mine, which needs a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Hospital.start();
    }

    /** Whether the tab's page is the one shown in fl_content. */
    private static boolean shows(MainActivity main, Class<? extends Fragment> page) {
        for (Fragment each : main.getSupportFragmentManager().getFragments()) {
            // The first added and visible instance decides the result, and any later instance is
            // not examined.
            if (page.isInstance(each) && each.isAdded() && !each.isHidden()) return each.getId() == R.id.fl_content;
        }
        // False when no instance of the page is added and visible.
        return false;
    }

    @Test
    public void homeAndHealthTabsShowTheirPagesAndMineAsksForALogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An always-true condition just lets pending work run once.
        Hospital.await(() -> true);
        assertTrue(shows(main, HomeFragment.class));

        ((RadioButton) main.findViewById(R.id.home_2)).performClick();
        Hospital.await(() -> shows(main, HomeHealthFragment.class));
        // Screens.save records the shown window under the given name.
        Screens.save(main.getWindow().getDecorView(), "3-main-health");

        ((RadioButton) main.findViewById(R.id.home_3)).performClick();
        Hospital.await(() -> true);
        // No user is signed in, so the mine tab starts LoginActivity instead of showing its page.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Screens.save(Robolectric.buildActivity(LoginActivity.class, login).setup().get().getWindow().getDecorView(), "4-login");
        // The selection falls back to the home tab, and the home page stays shown.
        assertTrue(((RadioButton) main.findViewById(R.id.home_1)).isChecked());
        assertTrue(shows(main, HomeFragment.class));
    }

    @Test
    public void mineTabShowsTheSignedInUser() {
        // Signing in before MainActivity is built lets the mine tab show its page.
        Hospital.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.home_3)).performClick();
        Hospital.await(() -> shows(main, MineFragment.class));
    }
}
