/*
 * Drives the customer screens in Robolectric against a stub server and checks two things: what the
 * screens show, and what lands in the server's database. Each test reaches the customer list
 * through menu entry "529" using the guests helper. From there it moves between activities with
 * AppRun.next and AppRun.back, fills EditText fields and taps buttons. It waits for each editing
 * screen to finish before it reads the customer and cusshop tables. Edits are checked on
 * JsonObject records fetched before the edit, not on fresh lookups.
 */
package cn.nornefen.yunsung.activity.yuncang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.SalesHelper;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** B1-B4: the cloud-warehouse customers (list, call, add, edit) and a customer's shops (list, add, edit). */
@RunWith(RobolectricTestRunner.class)
public class ActivityGuestTest {
    /**
     * Set before every test by serve; tests read its database to check what the app sent.
     */
    StubServer server;

    @Before
    public void serve() throws Exception {
        // Runs before each test, so every test drives the app against the server returned here.
        server = AppRun.serve();
    }

    private Activity guests() throws Exception {
        // Entry "529" on the home menu must open ActivityGuest; the class check fails fast if the
        // menu maps elsewhere.
        Activity guest = AppRun.menu(AppRun.home(), "529");
        assertEquals(ActivityGuest.class, guest.getClass());
        // Waiting for the seeded customer name means the list has loaded before callers index its
        // rows.
        AppRun.see(guest, "李四商行");
        return guest;
    }

    /**
     * Returns the i-th attached child of the list, or null when fewer rows are laid out, because
     * getChildAt gives null past the end.
     */
    private View row(Activity screen, int rv, int i) {
        RecyclerView list = screen.findViewById(rv);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // list laid out by its window, as shown
        return list.getChildAt(i);
    }

    /** Waits until the list shows text, scrolling down to it as a user does. */
    private void seeIn(Activity screen, int rv, String text) throws Exception {
        SalesHelper.row(screen.findViewById(rv), text);
    }

    @Test
    public void listsCustomersAndCallsOne() throws Exception {
        Activity guest = guests();
        // No label on the screen may read the literal text "null", which is what a missing field
        // rendered as a string would show.
        assertFalse(AppRun.texts(guest).contains("null"));
        // CALL_PHONE is granted before the tap, so the call path is tested with the permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        android.widget.ImageView tel = row(guest, R.id.guest_rv, 0).findViewById(R.id.item_guest_list_tel);
        assertNotNull(tel.getDrawable()); // the phone icon shows
        AppRun.tap(tel);
        // The confirmation names the first row's number, 13900000002, which must reach the dial
        // intent unchanged.
        AppRun.see(guest, "是否拨打电话 13900000002");
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // getNextStartedActivity takes the latest intent the app started; a direct ACTION_CALL
        // with a tel: URI is expected, not a dialer.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
    }

    @Test
    public void addsACustomerAndEditsIt() throws Exception {
        Activity guest = guests();
        // On the customer list the header's head_more opens the add screen, checked by class
        // below.
        AppRun.tap(guest.findViewById(R.id.head_more));
        Activity add = AppRun.next(guest, 1000);
        assertEquals(ActivityGuestAdd.class, add.getClass());
        ((EditText) add.findViewById(R.id.guestNew_name)).setText("王五批发");
        ((EditText) add.findViewById(R.id.guestNew_tel)).setText("1390000000");
        // The sure button needs an 11-digit phone, so 1390000000 keeps it off and 13900000003
        // turns it on.
        assertTrue(!add.findViewById(R.id.item_bottom_sure).isEnabled()); // 10 digits
        ((EditText) add.findViewById(R.id.guestNew_tel)).setText("13900000003");
        ((EditText) add.findViewById(R.id.guestNew_credit)).setText("800");
        AppRun.tap(add.findViewById(R.id.item_bottom_sure));
        // The add screen closes itself after a successful save; waiting for that keeps the
        // database read below from racing the request.
        AppRun.await(add::isFinishing, 5000);
        AppRun.back();
        seeIn(guest, R.id.guest_rv, "王五批发");
        JsonObject c = server.getDb().find("customer", "cusname", "王五批发");
        assertEquals("13900000003", c.get("contactat").getAsString());
        assertEquals("800", c.get("credit").getAsString());
        // The stored operator must be admin, the account the home screen works under here.
        assertEquals("admin", c.get("operator").getAsString());

        // 编辑 is looked up inside the row holding 王五批发, so the edit targets that customer and not
        // row 0.
        AppRun.click(SalesHelper.row(guest.findViewById(R.id.guest_rv), "王五批发"), "编辑");
        Activity edit = AppRun.next(guest, 1000);
        assertEquals("王五批发", ((EditText) edit.findViewById(R.id.guestNew_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.guestNew_credit)).setText("1200");
        AppRun.tap(edit.findViewById(R.id.item_bottom_sure));
        AppRun.await(edit::isFinishing, 5000);
        AppRun.back();
        // Waiting for "1200" on the list shows the list refreshed after the edit screen closed.
        seeIn(guest, R.id.guest_rv, "1200");
        assertEquals("1200", c.get("credit").getAsString());
        assertEquals("admin", c.get("operator").getAsString());
        // The edit must change the record in place: two rows, the seeded 李四商行 plus 王五批发, and no
        // third.
        assertEquals(2, server.getDb().table("customer").size());
    }

    @Test
    public void listsACustomersShopsAddsOneAndRenamesIt() throws Exception {
        Activity guest = guests();
        // Tapping row 0's item view opens the shops of the first customer, 李四商行.
        AppRun.tap(row(guest, R.id.guest_rv, 0).findViewById(R.id.item_guest_list_view));
        Activity shops = AppRun.next(guest, 1000);
        assertEquals(ActivityGuestStore.class, shops.getClass());
        AppRun.see(shops, "李四商行一店");
        View first = row(shops, R.id.guest_store_rv, 0); // its bill PF0001: 3 pieces out, 537.00, none returned
        assertEquals("3", ((android.widget.TextView) first.findViewById(R.id.itemG_num)).getText().toString());
        assertEquals("537.00", ((android.widget.TextView) first.findViewById(R.id.itemG_money)).getText().toString());
        assertEquals("0", ((android.widget.TextView) first.findViewById(R.id.itemG_rNum)).getText().toString());
        // 新增 on the shops screen opens the shop editor for this customer.
        AppRun.click(shops, "新增");
        Activity add = AppRun.next(shops, 1000);
        assertEquals(Color.WHITE, ((ColorDrawable) ((View) add.findViewById(R.id.guestStore_cancel).getParent()).getBackground()).getColor()); // a white screen, not SlidingActivity's dark grey
        // The customer field is filled in from the customer whose shops were open.
        assertEquals("李四商行", ((android.widget.TextView) add.findViewById(R.id.guestStore_guest)).getText().toString());
        ((EditText) add.findViewById(R.id.guestStore_name)).setText("李四商行二店");
        ((EditText) add.findViewById(R.id.guestStore_contactAt)).setText("1390000000");
        // The shop form keeps the same 11-digit rule for its contact phone as the customer form.
        assertTrue(!add.findViewById(R.id.guestStore_sure).isEnabled());
        ((EditText) add.findViewById(R.id.guestStore_contactAt)).setText("13900000009");
        ((EditText) add.findViewById(R.id.guestStore_details)).setText("建设路9号");
        AppRun.tap(add.findViewById(R.id.guestStore_sure));
        AppRun.await(add::isFinishing, 5000);
        AppRun.back();
        seeIn(shops, R.id.guest_store_rv, "李四商行二店");
        JsonObject shop = server.getDb().find("cusshop", "shopname", "李四商行二店");
        // The new shop is tied to customer id 1, the customer whose shops are listed.
        assertEquals("1", shop.get("customer").getAsString());
        assertEquals("13900000009", shop.get("contactat").getAsString());
        assertEquals("建设路9号", shop.get("addr").getAsString());

        // Tapping itemG_view on the named row opens that shop in the editor.
        AppRun.tap(SalesHelper.row(shops.findViewById(R.id.guest_store_rv), "李四商行二店").findViewById(R.id.itemG_view));
        Activity edit = AppRun.next(shops, 1000);
        assertEquals("李四商行二店", ((EditText) edit.findViewById(R.id.guestStore_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.guestStore_name)).setText("李四商行新店");
        AppRun.tap(edit.findViewById(R.id.guestStore_sure));
        AppRun.await(edit::isFinishing, 5000);
        AppRun.back();
        seeIn(shops, R.id.guest_store_rv, "李四商行新店");
        // Checked on the shop record fetched at creation, so the rename must have updated that
        // shop rather than adding another.
        assertEquals("李四商行新店", shop.get("shopname").getAsString());
        // Renaming a shop must leave its customer's name untouched.
        assertEquals("李四商行", server.getDb().byId("customer", "1").get("cusname").getAsString());
        AppRun.tap(shops.findViewById(R.id.guestStore_t5)); // 自定义: its range taken, the tab shows it
        // Confirms the date dialog as it opens, taking its default range.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_time_sure));
        // Selection moves from the t1 tab to t5, so only one time tab is selected at a time.
        assertTrue(shops.findViewById(R.id.guestStore_t5).isSelected() && !shops.findViewById(R.id.guestStore_t1).isSelected());
        assertTrue(((android.widget.TextView) shops.findViewById(R.id.guestStore_t5)).getCurrentTextColor() != ((android.widget.TextView) shops.findViewById(R.id.guestStore_t1)).getCurrentTextColor()); // and reads so
    }
}
