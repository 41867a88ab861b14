/*
 * Works through the wholesale customer list reached by openList against the seeded customer 李四商行
 * and its one shop. Tests edit a shop's contact number, read a shop's sent and returned piece
 * counts, rename the customer under the 确定 button's enabling rules, and enter two audited account
 * entries. The stored amounts, volumes and balance of those entries are then checked in the stub
 * server. enterPayment fills the store, type, status and amount for both entries and waits until
 * the expected number of rows is stored.
 */
package cn.nornefen.yunsung.activity.whole.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** I4-I8: the wholesale customer list, a customer's shops, editing a shop and a customer, its accounts and a new account entry. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGuestListTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void customerShopIsEditedFromTheCustomerList() throws Exception {
        Activity list = openList();
        // The count 1家 shows the customer's one shop.
        AppRun.see(list, "1家");
        AppRun.click(list, "李四商行");
        Activity shops = AppRun.next(list, 3000);
        assertEquals(ActivityWholeGuestStore.class, shops.getClass());
        AppRun.see(shops, "李四商行一店");
        AppRun.click(shops, "编辑");
        Activity edit = AppRun.next(shops, 3000);
        assertEquals(ActivityWholeGuestStoreAddEdit.class, edit.getClass());
        // The first shown row of the shop form holds the seeded contact 13900000002.
        EditText contact = row(edit, R.id.wga_rv).findViewById(R.id.lga_contactAtEt);
        assertEquals("13900000002", contact.getText().toString());
        contact.setText("13900000009");
        // On this screen the save button is also labelled 编辑.
        AppRun.click(edit, "编辑");
        AppRun.await(edit::isFinishing, 5000);
        // The new number is stored on cusshop row 1.
        assertEquals("13900000009", server.getDb().byId("cusshop", "1").get("contactat").getAsString());
    }

    @Test
    public void customerShopShowsItsReturnedPieces() throws Exception {
        Activity list = openList();
        AppRun.click(list, "李四商行");
        Activity shops = AppRun.next(list, 3000);
        AppRun.see(shops, "李四商行一店");
        // the seeded out bill sent the shop 3 pieces, none came back
        assertEquals("3", ((android.widget.TextView) shops.findViewById(R.id.itemG_num)).getText().toString());
        assertEquals("0", ((android.widget.TextView) shops.findViewById(R.id.itemG_rNum)).getText().toString());
    }

    @Test
    public void customerIsRenamedFromTheCustomerList() throws Exception {
        Activity list = openList();
        AppRun.click(list, "编辑");
        Activity edit = AppRun.next(list, 3000);
        assertEquals(ActivityWholeGuestEdit.class, edit.getClass());
        // 确定 needs a name, and a valid ID number when one is typed
        ((EditText) edit.findViewById(R.id.wge_name)).setText("");
        assertFalse(edit.findViewById(R.id.wge_sure).isEnabled());
        ((EditText) edit.findViewById(R.id.wge_name)).setText("李四商贸");
        ((EditText) edit.findViewById(R.id.wge_idCard)).setText("44010619900101001");
        assertFalse(edit.findViewById(R.id.wge_sure).isEnabled());
        ((EditText) edit.findViewById(R.id.wge_idCard)).setText("");
        // An empty ID number is allowed, so a name alone enables 确定.
        assertTrue(edit.findViewById(R.id.wge_sure).isEnabled());
        AppRun.click(edit, "确定");
        AppRun.await(edit::isFinishing, 5000);
        JsonObject c = server.getDb().byId("customer", "1");
        assertEquals("李四商贸", c.get("cusname").getAsString());
        // The list returned by back must show the new name.
        list = AppRun.back();
        AppRun.see(list, "李四商贸");
    }

    @Test
    public void paymentEntryIsAuditedIntoTheCustomersAccounts() throws Exception {
        Activity list = openList();
        AppRun.click(list, "账目流水");
        Activity accounts = AppRun.next(list, 3000);
        assertEquals(ActivityWholeGuestAccountDetails.class, accounts.getClass());
        AppRun.see(accounts, "李四商行公司账目列表");
        AppRun.click(accounts, "新增账目");
        ActivityGuestAccountNew entry = (ActivityGuestAccountNew) AppRun.next(accounts, 3000);
        AppRun.tap(entry.findViewById(R.id.an_ck2)); // the 付款 box: its row takes the tap
        AppRun.tap(entry.findViewById(R.id.an_ck4)); // 出库
        ((EditText) entry.findViewById(R.id.an_num)).setText("3");
        // Stored with store 中山路店 ("2"), type 客户付款 (billtype Pay), status 已审核 and 3 pieces out.
        enterPayment(entry, "736", 1);
        JsonObject a = server.getDb().table("custaccount").get(0);
        assertEquals("Pay", a.get("billtype").getAsString());
        assertEquals("2", a.get("store").getAsString());
        // The amount is stored unrounded as 736.0. The audited entry moves the customer's wbalance
        // to -736.00.
        assertEquals("736.0", a.get("amount").getAsString());
        assertEquals("3", a.get("volume").getAsString());
        assertEquals("-736.00", server.getDb().byId("customer", "1").get("wbalance").getAsString());
        // the saved entry clears the form back to 收款 and 入库, whose amount and quantity are stored negative
        assertTrue(AppRun.await(() -> ((EditText) entry.findViewById(R.id.an_money)).getText().length() == 0, 5000));
        assertTrue(((CheckBox) entry.findViewById(R.id.an_ck3)).isChecked());
        assertFalse(((CheckBox) entry.findViewById(R.id.an_ck4)).isChecked());
        ((EditText) entry.findViewById(R.id.an_num)).setText("3");
        enterPayment(entry, "520", 2);
        // 520 was typed as a positive number. Under the defaults 收款 and 入库, both the amount and
        // the volume are stored negative.
        assertEquals("-520.0", server.getDb().table("custaccount").get(1).get("amount").getAsString());
        assertEquals("-3", server.getDb().table("custaccount").get(1).get("volume").getAsString());
        RecyclerView rows = AppRun.back().findViewById(R.id.wad_rv);
        assertTrue(AppRun.await(() -> rows.getChildCount() == 2, 5000)); // both entries show at once
    }

    /**
     * Popups are opened by tapping an_type and an_sts. stored is the custaccount row count
     * expected after this entry, 1 for the first entry and 2 for the second.
     */
    private void enterPayment(ActivityGuestAccountNew entry, String money, int stored) throws Exception {
        AppRun.tap(entry.findViewById(R.id.an_st));
        Activity stores = AppRun.next(entry, 3000);
        AppRun.see(stores, "中山路店");
        AppRun.click(stores, "中山路店");
        AppRun.back();
        AppRun.see(entry, "中山路店");
        AppRun.tap(entry.findViewById(R.id.an_type));
        // A popup window lies outside the activity's view tree, so the click searches the popup's
        // own content view.
        AppRun.click(entry.getTypePopup().getContentView(), "客户付款");
        AppRun.tap(entry.findViewById(R.id.an_sts));
        AppRun.click(entry.getStatusPopup().getContentView(), "已审核");
        ((EditText) entry.findViewById(R.id.an_money)).setText(money);
        AppRun.tap(entry.findViewById(R.id.an_sure));
        // Waits up to 5000 ms for the row to reach the server and asserts that it did.
        assertTrue(AppRun.await(() -> server.getDb().table("custaccount").size() == stored, 5000));
    }

    /**
     * Waits for the overview's "1 ▸" before tapping wgm_all. It returns the list only after 李四商行
     * shows.
     */
    private Activity openList() throws Exception {
        Activity manager = AppRun.menu(AppRun.home(), "646");
        AppRun.see(manager, "1 ▸");
        AppRun.tap(manager.findViewById(R.id.wgm_all));
        Activity list = AppRun.next(manager, 3000);
        assertEquals(ActivityGuestList.class, list.getClass());
        AppRun.see(list, "李四商行");
        return list;
    }

    /**
     * Child 0 is the first row that is laid out, not necessarily adapter position 0.
     */
    private static android.view.View row(Activity a, int rv) {
        return ((RecyclerView) a.findViewById(rv)).getChildAt(0);
    }
}
