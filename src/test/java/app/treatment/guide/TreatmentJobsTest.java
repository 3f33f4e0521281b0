/*
 * Exercises the treatment guide pages, opened by style name through Hospital.open, with a fresh
 * server and a signed-in user in each test. Lists are found by the swipe_target id and read with
 * Hospital's count and row helpers, and each load is awaited before rows are clicked. The guide
 * dialog is found by scanning the activity's fragments. Filter and info popups come from the
 * application shadow's latest popup window, so a test tells a new popup from an older one by
 * reference.
 */
package app.treatment.guide;

import static app.Hospital.count;
import static app.Hospital.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import app.Hospital;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;

import static org.robolectric.Shadows.shadowOf;

/** The treatment guide: open and done visits, a visit's process with filters, a process's steps. */
@RunWith(RobolectricTestRunner.class)
public class TreatmentJobsTest {

    @Before
    public void setUp() throws Exception {
        Hospital.start();
        Hospital.signIn();
    }

    /**
     * Returns the list without laying it out; count and row are used on it.
     */
    static RecyclerView list(View root) {
        return root.findViewById(R.id.swipe_target);
    }

    /**
     * Scans only the activity's top-level fragments and returns null when no guide dialog is
     * shown, so callers check for null before touching its view.
     */
    static TreatmentGuideDialog guideDialog(SimpleActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof TreatmentGuideDialog) return (TreatmentGuideDialog) f;
        }
        return null;
    }

    /**
     * Returns only the most recent popup; an earlier one stays reachable only through a kept
     * reference.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The open tab lists queue states and visits, the done tab the finished visit; a queue state opens the guide dialog, a visit its process. */
    @Test
    public void treatmentGuideTabs() {
        SimpleActivity a = Hospital.open("TreatmentGuide", null);
        // Child fragment 0 is the open tab and 1 the done tab.
        Fragment open = ((MyTreatmentFragment) a.getCurrentFragment()).getChildFragmentManager().getFragments().get(0);
        RecyclerView rows = list(open.requireView());
        // Row 0 opens the guide dialog and row 2 the visit's process, as the clicks below show.
        Hospital.await(() -> count(rows) == 4);
        row(rows, 0).performClick();
        Hospital.await(() -> guideDialog(a) != null && guideDialog(a).getView() != null);
        RecyclerView steps = guideDialog(a).requireView().findViewById(R.id.dialogList);
        Hospital.await(() -> count(steps) == 3);
        guideDialog(a).dismiss();
        Fragment done = ((MyTreatmentFragment) a.getCurrentFragment()).getChildFragmentManager().getFragments().get(1);
        Hospital.await(() -> done.getView() != null && count(list(done.requireView())) == 3);
        // The expected line ends in today's date from LocalDate.now, so it matches only if the
        // finished visit carries the current date.
        assertEquals("示例妇产医院 门诊楼2层 " + java.time.LocalDate.now(), ((TextView) row(list(done.requireView()), 2).findViewById(R.id.tvHospitalInfo)).getText().toString());
        row(rows, 2).performClick();
        Hospital.await(() -> a.getCurrentFragment() instanceof MyClinicFragment);
    }

    /** A visit's process: all its processes, then the drug filter's open ones, and a drug process's drugs. */
    @Test
    public void visitProcessWithFilters() {
        SimpleActivity a = Hospital.open("TreatmentProcess", Hospital.extras("admId", "rg1"));
        RecyclerView rows = list(a.getCurrentFragment().requireView());
        Hospital.await(() -> count(rows) == 5);
        // tabCons2 opens the filter as a popup window, read back through popup().
        a.findViewById(R.id.tabCons2).performClick();
        PopupWindow filter = popup();
        assertTrue(filter.isShowing());
        RecyclerView choices = filter.getContentView().findViewById(R.id.recycler_view);
        assertEquals("未取药1", ((TextView) row(choices, 1).findViewById(R.id.tv_name)).getText().toString());
        // Choosing the filter entry at 1 narrows the five processes to one.
        row(choices, 1).performClick();
        Hospital.await(() -> count(rows) == 1);
        row(rows, 0).findViewById(R.id.process_info_btn).performClick();
        // popup() != filter demands a second popup opened by the info button, not just the filter
        // still being the latest.
        Hospital.await(() -> popup() != filter && popup().isShowing());
    }

    /** A process's steps: the list of processes, and a tap shows that process's steps in the guide dialog. */
    @Test
    public void processSteps() {
        // This page takes the visit id under adm, while the process page uses admId.
        SimpleActivity a = Hospital.open("TreatmentGuideDetail", Hospital.extras("adm", "rg1"));
        RecyclerView rows = list(a.getCurrentFragment().requireView());
        Hospital.await(() -> count(rows) == 5);
        row(rows, 2).performClick();
        Hospital.await(() -> guideDialog(a) != null && guideDialog(a).getView() != null
                && count(guideDialog(a).requireView().findViewById(R.id.dialogList)) == 3);
        guideDialog(a).dismiss();
        // Row 2 gives three steps and row 3 gives two, so the dialog's content follows the row
        // tapped.
        row(rows, 3).performClick();
        Hospital.await(() -> guideDialog(a) != null && guideDialog(a).getView() != null
                && count(guideDialog(a).requireView().findViewById(R.id.dialogList)) == 2);
    }

    /** The guide dialog that the system recreates, as on turning the phone, shows the steps again. */
    @Test
    public void guideDialogComesBackAfterRecreation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class)
                .putExtra("style", "TreatmentGuideDetail").putExtra("adm", "rg1");
        // Built through a controller so the activity can be recreated. a.get() is called afresh
        // each time because after recreate it returns the new instance.
        ActivityController<SimpleActivity> a = Robolectric.buildActivity(SimpleActivity.class, intent).setup();
        RecyclerView rows = list(a.get().getCurrentFragment().requireView());
        Hospital.await(() -> count(rows) == 5);
        row(rows, 2).performClick();
        Hospital.await(() -> guideDialog(a.get()) != null && guideDialog(a.get()).getView() != null);
        a.recreate();
        Hospital.await(() -> guideDialog(a.get()) != null && guideDialog(a.get()).getView() != null
                && count(guideDialog(a.get()).requireView().findViewById(R.id.dialogList)) == 3);
    }

    /** Opened without the visit's id, the process and steps pages say so and close. */
    @Test
    public void withoutVisitIdThePagesClose() {
        SimpleActivity process = Hospital.open("TreatmentProcess", new Bundle());
        // The process page shows the toast and finishes; the steps page is checked for finishing
        // only.
        assertEquals("参数错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(process.isFinishing());
        SimpleActivity steps = Hospital.open("TreatmentGuideDetail", new Bundle());
        assertTrue(steps.isFinishing());
    }
}
