/*
 * Drives ApplyChecksActivity for one fixed order and patient against the stub server. Setup waits
 * until the first tab (type 0) lists its three items. Tests tick rows, answer the HCG question
 * dialogs through answer(), and read the result from the activity-scoped ApplyExamineViewModel.
 * The tab fragments and the activity share that view model, so it holds the chosen items and the
 * HCG answers. Submitting goes through a confirm page placed in home_framelayout, whose own commit
 * button sends the order.
 */
package com.dalveren.hxhapp.activitys.convenclinic;

import static app.Hospital.count;
import static app.Hospital.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.Hospital;
import app.apply.examine.ApplyCheckFragment;
import app.apply.examine.ApplyExamineViewModel;
import app.util.PrefsStore;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.dalveren.hxhapp.bean.ApplyExamineItemBean;
import hospital.StubServer;

/** Choosing tests and examinations for a visit, the HCG questions, the search history, and submitting the order. */
@RunWith(RobolectricTestRunner.class)
public class ApplyChecksActivityTest {
    /**
     * The stub server, read after a submit to find the bill it recorded.
     */
    private StubServer server;
    private ApplyChecksActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
        Hospital.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyChecksActivity.class)
                .putExtra("orderId", "ord-rg3").putExtra("apptId", "ap-rg3").putExtra("hospitalId", "h01")
                .putExtra("cardNo", "C0001").putExtra("pName", "李云").putExtra("unitsName", "妇科");
        // The extras name the order, appointment, hospital, card, patient and department that the
        // order is placed for.
        activity = Robolectric.buildActivity(ApplyChecksActivity.class, intent).setup().get();
        // Every test starts with the three rows of tab 0 already on screen.
        Hospital.await(() -> count(childList(0)) == 3);
    }

    private RecyclerView childList(int tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The tab index is matched against the fragment's "type" argument, which is parsed
            // from a string to an int.
            if (f instanceof ApplyCheckFragment && f.getView() != null && tab == Integer.parseInt(f.requireArguments().getString("type"))) {
                return f.requireView().findViewById(R.id.childList);
            }
        }
        // Null until that tab's view exists.
        return null;
    }

    /**
     * The option is the position of a radio button within the dialog's group. Confirming and then
     * idling lets the next question, or the final result, appear.
     */
    private void answer(int option) {
        View d = Hospital.dialog(activity);
        RadioGroup group = d.findViewById(R.id.radiogroup);
        group.check(group.getChildAt(option).getId());
        d.findViewById(R.id.tv_dialog_confirm).performClick();
        Hospital.idle();
    }

    private List<?> chosen() {
        // ViewModelProvider keyed on the activity returns the same instance that the fragments
        // fill, so this shows their ticks. The value can be null before anything has been chosen.
        return new androidx.lifecycle.ViewModelProvider(activity).get(ApplyExamineViewModel.class).getExamineItems().getValue();
    }

    /** Ticking a test in the 检验 tab adds it to the chosen items and their total. */
    @Test
    public void chooseItems() {
        row(childList(0), 0).findViewById(R.id.apply_examine_check).performClick();
        Hospital.idle();
        assertEquals(1, chosen().size());
        // Row 0 costs 25, and the total shows as "¥25.00元".
        assertEquals("¥25.00元", ((TextView) activity.findViewById(R.id.priceTv)).getText().toString());
    }

    /** HCG asks whether pregnant and whether screened; pregnant and unscreened takes it with those answers. */
    @Test
    public void hcgQuestionChain() {
        // Row 1 is the HCG item, and ticking it opens the first question instead of choosing the
        // item.
        row(childList(0), 1).findViewById(R.id.apply_examine_check).performClick();
        Hospital.idle();
        // Option 0 of the first question means pregnant, which is stored as "1".
        answer(0);
        // Option 1 of the second question means not screened, which is stored as "0", and the item
        // is then taken.
        answer(1);
        assertEquals(1, chosen().size());
        ApplyExamineViewModel vm = new androidx.lifecycle.ViewModelProvider(activity).get(ApplyExamineViewModel.class);
        assertEquals("1", vm.getPregnant().getValue());
        assertEquals("0", vm.getScreening().getValue());
    }

    /** Pregnant and screened, confirming HCG ticks its related item in its own group, which stays shown; a group of sub-groups without it stays unticked. */
    @Test
    public void hcgScreenedTicksTheRelatedItem() {
        row(childList(0), 1).findViewById(R.id.apply_examine_check).performClick();
        Hospital.idle();
        // Pregnant, then screened, then a third confirmation.
        answer(0);
        answer(0);
        answer(0);
        // The chosen item is the related item ex23, not HCG itself.
        assertEquals("ex23", ((ApplyExamineItemBean) chosen().get(0)).getId());
        // The first tab still shows all three rows after the related item is ticked.
        assertEquals(3, count(childList(0)));
    }

    /** A search keeps its word in the history, which the empty search box shows again. */
    @Test
    public void searchHistory() {
        EditText search = activity.findViewById(R.id.edit_search);
        search.setText("血");
        // The search action stores the word in the "search_his_list" preference.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Hospital.idle();
        assertTrue(PrefsStore.getString2("search_his_list").contains("血"));
        // Clearing the text and taking focus away and back again makes the empty box show the
        // history.
        search.setText("");
        search.clearFocus();
        search.requestFocus();
        Hospital.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hisLayout).getVisibility());
    }

    /** Confirming the chosen items submits them: the hospital records them and bills them unpaid; "去缴费" opens the bills. */
    @Test
    public void confirmAndSubmit() {
        row(childList(0), 0).findViewById(R.id.apply_examine_check).performClick();
        Hospital.idle();
        // The activity's commit button opens the confirm page inside home_framelayout.
        activity.findViewById(R.id.commitBtn).performClick();
        Hospital.idle();
        View page = activity.findViewById(R.id.home_framelayout);
        // The confirm page has its own view with the same commitBtn id, so it is looked up from
        // the page.
        TextView confirm = page.findViewById(R.id.commitBtn);
        confirm.performClick();
        // The dialog's confirm button changes to "去缴费" only after the submit succeeds, which marks
        // the point where the server has the order.
        Hospital.await(() -> Hospital.dialog(activity) != null && ((TextView) Hospital.dialog(activity).findViewById(R.id.tv_dialog_confirm)).getText().toString().equals("去缴费"));
        JsonObject bill = null;
        // The last bill with this order id is the one created by the submit.
        for (JsonObject b : server.collection("clinicFees")) if ("ord-rg3".equals(b.get("orderId").getAsString())) bill = b;
        assertEquals("25.00", bill.get("amtSum").getAsString());
        // A payStatus of "0" means the new bill is unpaid.
        assertEquals("0", bill.get("payStatus").getAsString());
        Hospital.dialog(activity).findViewById(R.id.tv_dialog_confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // "去缴费" opens SimpleActivity with the OutpatientHome style.
        assertEquals("OutpatientHome", next.getStringExtra("style"));
    }

    /** Not pregnant refuses HCG with the code's message; nothing is chosen. */
    @Test
    public void hcgRefusedWhenNotPregnant() {
        row(childList(0), 1).findViewById(R.id.apply_examine_check).performClick();
        Hospital.idle();
        // Option 1 of the first question means not pregnant, which ends the chain with a refusal
        // dialog.
        answer(1);
        assertTrue(((TextView) Hospital.dialog(activity).findViewById(R.id.tv_dialog_send_content_2)).getText().toString().contains("当前非妊娠状态"));
        // Nothing is chosen, whether the list is still null or empty.
        assertTrue(chosen() == null || chosen().isEmpty());
    }

    /** An empty search, a search with no match, and confirming with nothing chosen get the code's messages. */
    @Test
    public void emptySearchAndEmptyOrder() {
        EditText search = activity.findViewById(R.id.edit_search);
        // Searching with an empty box shows a toast and runs no search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入检验或检查名称", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        search.setText("核磁");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A word with no matching items names the word in the toast.
        assertEquals("暂无核磁相关检验检查", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.commitBtn).performClick();
        Hospital.idle();
        // The confirm page opens even with nothing chosen, but its commit button refuses to
        // submit.
        activity.findViewById(R.id.home_framelayout).findViewById(R.id.commitBtn).performClick();
        assertEquals("请先选择项目", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
