/*
 * Exercises the in-store bill screens reached from home menu entry 521 against a stub server
 * started fresh for each test: filtering the list, moving bill 3 through audit, cancel audit and
 * reject, an audit with no counts, and creating, saving and submitting a new bill. Bills are
 * opened from a list row through open, and actions that ask a question go through confirm, which
 * presses the button again until the dialog shows. Results are checked in the stub database, bill
 * status through status and store stock through stockOf, alongside the texts on screen.
 */
package cn.nornefen.yunsung.activity.instore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** J1-J3, J7: in-store bills (Home 521): list and filter, create, edit, submit, audit, reject, cancel audit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InStoreBillTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void listFiltersByStatusAndSearch() throws Exception {
        // The cast exposes getHelper, the status popup opened by inStore_more.
        ActivityInStoreManager list = (ActivityInStoreManager) AppRun.menu(AppRun.home(), "521");
        AppRun.see(list, "RK0001");
        AppRun.see(list, "已提交");
        AppRun.see(list, "进货管理"); // the head names the screen
        AppRun.tap(list.findViewById(R.id.inStore_more));
        AppRun.tap(list.getHelper().getContentView().findViewById(R.id.pop_status_v1)); // 已审核
        // Filtering by 已审核 empties the list, and its total count reads 0.
        assertTrue(AppRun.await(() -> empty(list), 5000));
        AppRun.tap(list.findViewById(R.id.inStore_more));
        AppRun.tap(list.getHelper().getContentView().findViewById(R.id.pop_status_v2)); // 已提交
        AppRun.see(list, "RK0001");
        ((android.widget.EditText) list.findViewById(R.id.item_search_et)).setText("YS2001"); // each change searches
        // Typing alone filters again, with no search button pressed; YS2001 finds no bill, and
        // YS1001 brings RK0001 back.
        assertTrue(AppRun.await(() -> empty(list), 5000));
        ((android.widget.EditText) list.findViewById(R.id.item_search_et)).setText("YS1001");
        AppRun.see(list, "RK0001");
    }

    @Test
    public void auditRaisesStockCancelAuditLowersItAndRejectReturnsTheBillToSaved() throws Exception {
        Activity list = AppRun.menu(AppRun.home(), "521");
        // The stub's stock for (2, "104") before the audit; auditing adds the bill's 10 and
        // cancelling the audit takes them off, so each later check compares with this value.
        int before = server.getDb().stockOf(2, "104");
        Activity bill = open(list, 0);
        AppRun.see(bill, "YS1001 (已选：10)");
        confirm(bill, "审核");
        // Auditing closes the bill screen.
        assertTrue(AppRun.await(bill::isFinishing, 5000));
        assertEquals("Audited", status("3"));
        assertEquals(before + 10, server.getDb().stockOf(2, "104"));
        list = AppRun.back();
        AppRun.see(list, "已审核");

        // Reopening the audited bill offers 取消审核; afterwards the bill is Submit again and shows
        // 驳回, and rejecting returns it to Save, with stock back at before from the cancel on.
        bill = open(list, 0);
        confirm(bill, "取消审核");
        // The screen stays open after cancelling the audit, so the status change is waited for in
        // the database.
        AppRun.await(() -> "Submit".equals(status("3")), 5000);
        AppRun.see(bill, "驳回");
        assertEquals("Submit", status("3"));
        assertEquals(before, server.getDb().stockOf(2, "104"));
        confirm(bill, "驳回");
        AppRun.await(() -> "Save".equals(status("3")), 5000);
        AppRun.see(bill, "已保存");
        assertEquals("Save", status("3"));
        assertEquals(before, server.getDb().stockOf(2, "104"));
    }

    @Test
    public void auditWithNoCountsSendsNothingAndLetsTheScreenGo() throws Exception {
        // Setting num to 0 on each line of bill 3 directly in the stub database leaves it with
        // nothing to audit.
        for (com.google.gson.JsonElement line : server.getDb().byId("instock", "3").getAsJsonArray("lines"))
            line.getAsJsonObject().addProperty("num", 0);
        Activity bill = open(AppRun.menu(AppRun.home(), "521"), 0);
        confirm(bill, "审核");
        // An await on a constant false simply lets 500 ms of work run, so a request has time to
        // start before the dialog is checked.
        AppRun.await(() -> false, 500);
        assertFalse(((cn.nornefen.yunsung.activity.ActivityBase3) bill).getLoadingDialog().isShowing());
        assertEquals("Submit", status("3"));
    }

    /** The list shows no bill and its totals are zero. */
    private static boolean empty(Activity list) {
        return !AppRun.texts(list).contains("RK0001") && "0".equals(((android.widget.TextView) list.findViewById(R.id.inStore_num)).getText().toString());
    }

    /**
     * Taps the item view of the given row's view holder and returns the bill screen, which must be
     * ActivityInStoreAdd. RK0001 is waited for first so the row is bound;
     * findViewHolderForAdapterPosition gives null for a row that is not.
     */
    private static Activity open(Activity list, int row) throws Exception {
        AppRun.see(list, "RK0001");
        AppRun.tap(((RecyclerView) list.findViewById(R.id.inStore_rv)).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_inStore_view));
        Activity bill = AppRun.next(list, 3000);
        assertEquals(ActivityInStoreAdd.class, bill.getClass());
        return bill;
    }

    /** Presses a button of the bill and confirms the question that follows. */
    private static void confirm(Activity screen, String button) throws Exception {
        AppRun.click(screen, button); // the bill may still be reloading: its buttons answer once it has
        // Up to three more presses, each waiting 2 s for a dialog with a sure button; after that,
        // the tap below runs whatever the outcome.
        for (int i = 0; i < 3 && !AppRun.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure) != null, 2000); i++)
            AppRun.click(screen, button);
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
    }

    /**
     * Reads a bill's status from the stub's instock table by its id.
     */
    private String status(String id) {
        return server.getDb().byId("instock", id).get("status").getAsString();
    }

    @Test
    public void newBillWithPickedGoodsIsSavedThenSubmitted() throws Exception {
        Activity list = AppRun.menu(AppRun.home(), "521");
        AppRun.see(list, "RK0001");
        AppRun.tap(list.findViewById(R.id.inStore_add));
        Activity bill = AppRun.next(list, 3000);
        AppRun.see(bill, "新增入库单");
        // Save is disabled on a fresh bill.
        assertFalse(bill.findViewById(R.id.inStoreAdd_save).isEnabled());
        AppRun.tap(bill.findViewById(R.id.item_inStore_store_tv));
        Activity stores = AppRun.next(bill, 3000);
        AppRun.see(stores, "中山路店");
        AppRun.click(stores, "中山路店");
        bill = AppRun.back();
        AppRun.click(bill, "选择商品");
        Activity pick = AppRun.next(bill, 3000);
        assertEquals(ActivitySelectGoods.class, pick.getClass());
        AppRun.see(pick, "YS1001");
        AppRun.click(pick, "YS1001");
        // Picking a goods closes the picker, and the bill then lists it with nothing chosen yet.
        assertTrue(AppRun.await(pick::isFinishing, 5000));
        bill = AppRun.back();
        AppRun.see(bill, "YS1001 (已选：0)");
        AppRun.click(bill, "点击设置统一数量");
        android.app.Dialog num = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) num.findViewById(R.id.dialog_num_et)).setText("2");
        AppRun.tap(num.findViewById(R.id.dialog_num_sure));
        // The uniform quantity goes onto each colour/size line, so 12 chosen means six lines at 2
        // each.
        AppRun.see(bill, "YS1001 (已选：12)");
        AppRun.see(bill, "1188.0");
        AppRun.click(bill, "保存");
        assertTrue(AppRun.await(bill::isFinishing, 5000));
        // The saved bill is found by its Save status; store 2 is the id of 中山路店, chosen above.
        JsonObject saved = server.getDb().find("instock", "status", "Save");
        assertEquals(12, saved.get("num").getAsInt());
        assertEquals("2", saved.get("store").getAsString());
        list = AppRun.back();
        AppRun.see(list, "已保存");

        bill = open(list, 0); // edit the saved bill (the newest) and submit it
        AppRun.see(bill, "YS1001 (已选：12)");
        AppRun.click(bill, "点击设置统一数量");
        num = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) num.findViewById(R.id.dialog_num_et)).setText("3");
        AppRun.tap(num.findViewById(R.id.dialog_num_sure));
        // Setting 3 on the same six lines gives 18.
        AppRun.see(bill, "YS1001 (已选：18)");
        AppRun.click(bill, "提交");
        assertTrue(AppRun.await(bill::isFinishing, 5000));
        // saved is read again without a new find, so the stub must update its row in place.
        assertEquals("Submit", saved.get("status").getAsString());
        assertEquals(18, saved.get("num").getAsInt());
        AppRun.back();
    }
}
