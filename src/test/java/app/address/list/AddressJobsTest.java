/*
 * Drives the address screens of SimpleActivity against the stub server, which is reset from its
 * seed and signed into before each test. Each test opens a screen by style and waits with
 * Hospital.await or idle for the app's server calls to come back. It then acts on views, popups
 * and dialogs, and checks both what the screen shows and what the server stored in its "addresses"
 * collection. The counts compared follow the seed: three rows in the list and two addresses owned
 * by u1001.
 */
package app.address.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.Hospital;
import hospital.StubServer;

/** Addresses: the list, editing one (which loads it), deleting one, and the edit form's checks. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, so what one test adds or deletes never reaches the next.
        server = Hospital.start();
        Hospital.signIn();
    }

    private static RecyclerView list(SimpleActivity a) {
        // Laying the list out on each call creates its rows, so findViewHolderForAdapterPosition
        // returns holders once the data has arrived.
        RecyclerView list = a.getCurrentFragment().requireView().findViewById(R.id.swipe_target);
        Hospital.layOut(list);
        return list;
    }

    private static JsonObject stored(StubServer server, String id) {
        // A linear scan by id that gives null when the address is absent, which the delete checks
        // rely on.
        for (JsonObject each : server.collection("addresses")) if (id.equals(each.get("id").getAsString())) return each;
        return null;
    }

    /** Tapping an address opens it loaded in the form; saving a new name updates it and the list shows it. */
    @Test
    public void editingAnAddressLoadsAndUpdatesIt() {
        SimpleActivity a = Hospital.open("addrManage", null);
        // The list fills only after the server answers, so the test waits for both the fragment
        // and the row count rather than asserting at once.
        Hospital.await(() -> a.getCurrentFragment() instanceof AddressListFragment && list(a).getAdapter().getItemCount() == 3);
        list(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Reaching the edit form is not enough: the test waits for the name, because the address
        // is loaded into the form afterwards.
        Hospital.await(() -> a.getCurrentFragment() instanceof AddressEditFragment
                && "李云".equals(((EditText) a.getCurrentFragment().requireView().findViewById(R.id.name_e)).getText().toString()));
        View form = a.getCurrentFragment().requireView();
        assertEquals("示例路2号", ((EditText) form.findViewById(R.id.detail_e)).getText().toString());
        assertTrue(stored(server, "ad1") != null);

        ((EditText) form.findViewById(R.id.name_e)).setText("李雨");
        form.findViewById(R.id.btnCommit).performClick();
        Hospital.await(() -> a.getCurrentFragment() instanceof AddressListFragment && list(a).getAdapter().getItemCount() == 3
                && "李雨".equals(((TextView) list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString()));
        assertEquals("李雨", stored(server, "ad1").get("userName").getAsString());
        // The province was never typed in, so finding it unchanged shows the update kept the
        // fields that were not edited.
        assertEquals("110000", stored(server, "ad1").get("provinceId").getAsString());
        // Still two addresses for u1001: saving changed the existing address instead of adding
        // another.
        assertEquals(2, server.collection("addresses").stream().filter(o -> "u1001".equals(o.get("_owner").getAsString())).count());
    }

    /** Deleting an address after confirming removes it from the server and the list. */
    @Test
    public void deletingAnAddressRemovesIt() {
        SimpleActivity a = Hospital.open("addrManage", null);
        Hospital.await(() -> list(a).getAdapter().getItemCount() == 3);
        // The row's select view starts the delete, which asks for confirmation in a dialog first.
        list(a).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select).performClick();
        Hospital.idle();
        Hospital.dialog(a).findViewById(R.id.tv_dialog_confirm).performClick();
        Hospital.await(() -> list(a).getAdapter().getItemCount() == 2);
        assertEquals(null, stored(server, "ad2"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** A new address: a region picked province, city and district is stored for the user, and the address then edits and deletes. */
    @Test
    public void anAddedAddressStoresEditsAndDeletes() {
        SimpleActivity a = Hospital.open("newAddr", null);
        View form = a.getCurrentFragment().requireView();
        ((EditText) form.findViewById(R.id.name_e)).setText("张三");
        ((EditText) form.findViewById(R.id.phone_e)).setText("13900000000");
        ((EditText) form.findViewById(R.id.detail_e)).setText("示例路9号");
        form.findViewById(R.id.addr_e).performClick();
        Hospital.idle();
        // The region picker opens in a popup window; its list is found as the ListView child of
        // the selector view.
        ViewGroup selector = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.selector);
        ListView regions = null;
        for (int i = 0; i < selector.getChildCount(); i++) if (selector.getChildAt(i) instanceof ListView) regions = (ListView) selector.getChildAt(i);
        // Each pick of the first entry moves the list to the next level, so three picks choose
        // province, city and district, and the field then joins the three names.
        for (int level = 0; level < 3; level++) regions.performItemClick(null, 0, 0);
        assertEquals("北京市北京市东城区", ((TextView) form.findViewById(R.id.addr_e)).getText().toString());
        form.findViewById(R.id.btnCommit).performClick();
        // The save runs as a background call, so the test waits until the server holds the new
        // name.
        Hospital.await(() -> server.collection("addresses").stream().anyMatch(o -> "张三".equals(o.get("userName").getAsString())));
        JsonObject added = server.collection("addresses").stream().filter(o -> "张三".equals(o.get("userName").getAsString())).findFirst().get();
        assertEquals("u1001", added.get("_owner").getAsString());
        assertEquals("110100 110101", added.get("cityId").getAsString() + " " + added.get("districtId").getAsString());
        String id = added.get("id").getAsString();

        SimpleActivity manage = Hospital.open("addrManage", null);
        Hospital.await(() -> list(manage).getAdapter().getItemCount() == 4);
        int row = 0;
        while (!"张三".equals(((TextView) Hospital.row(list(manage), row).findViewById(R.id.name)).getText().toString())) row++;
        Hospital.row(list(manage), row).performClick();
        Hospital.await(() -> manage.getCurrentFragment() instanceof AddressEditFragment
                && "张三".equals(((EditText) manage.getCurrentFragment().requireView().findViewById(R.id.name_e)).getText().toString()));
        View edit = manage.getCurrentFragment().requireView();
        // Idling first makes any popup raised while the form loads the "before" value, so the
        // comparison sees only the popup the tap opens.
        Hospital.idle();
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        edit.findViewById(R.id.addr_e).performClick();
        Hospital.idle();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker != before && picker.isShowing());
        // Dismissing the picker leaves the loaded region in place, which the district check below
        // confirms.
        picker.dismiss();
        ((EditText) edit.findViewById(R.id.detail_e)).setText("示例路10号");
        edit.findViewById(R.id.btnCommit).performClick();
        Hospital.await(() -> "示例路10号".equals(stored(server, id).get("address").getAsString()));
        assertEquals("东城区", stored(server, id).get("district").getAsString());

        // After the save the screen returns to the list, and the delete uses the row index found
        // before the edit.
        Hospital.await(() -> manage.getCurrentFragment() instanceof AddressListFragment && list(manage).getAdapter().getItemCount() == 4);
        Hospital.row(list(manage), row).findViewById(R.id.select).performClick();
        Hospital.idle();
        Hospital.dialog(manage).findViewById(R.id.tv_dialog_confirm).performClick();
        Hospital.await(() -> stored(server, id) == null);
    }

    /** The new-address form names the first empty field, in the order name, phone, detail, region. */
    @Test
    public void newAddressFormNamesTheMissingField() {
        SimpleActivity a = Hospital.open("newAddr", null);
        View form = a.getCurrentFragment().requireView();
        form.findViewById(R.id.btnCommit).performClick();
        // The toasts are checked without waiting, so each check runs on the tap itself.
        assertEquals(a.getString(R.string.addr_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.name_e)).setText("张三");
        form.findViewById(R.id.btnCommit).performClick();
        assertEquals(a.getString(R.string.addr_phone_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.phone_e)).setText("13900000000");
        form.findViewById(R.id.btnCommit).performClick();
        assertEquals(a.getString(R.string.addr_detail_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.detail_e)).setText("示例路9号");
        form.findViewById(R.id.btnCommit).performClick();
        assertEquals(a.getString(R.string.addr_region_empty), ShadowToast.getTextOfLatestToast());
        // No failed submit stored an address.
        assertEquals(2, server.collection("addresses").stream().filter(o -> "u1001".equals(o.get("_owner").getAsString())).count());
    }
}
