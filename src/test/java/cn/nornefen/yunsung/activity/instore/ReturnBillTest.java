/*
 * Takes a return bill from home entry 525 through its whole life against a stub server started
 * fresh for each test, and checks that saving waits for a store. Bills are opened from the first
 * list row by open, which also checks the bill's goods line and cost, and statuses are read from
 * the stub's restock table by id. Auditing a return takes its quantity off store stock and
 * cancelling the audit puts it back, as the checks on stockOf show.
 */
package cn.nornefen.yunsung.activity.instore;

import static org.junit.Assert.assertEquals;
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
import stubs.server.StubServer;

/** J4-J6, J7: return bills (Home 525): list, create with picked goods, save, submit, audit, cancel audit, reject. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ReturnBillTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void returnBillIsSavedSubmittedAuditedAndTakenBack() throws Exception {
        Activity list = AppRun.menu(AppRun.home(), "525");
        // Entry 525 has its own list class but uses the in-store list's ids, inStore_add and
        // inStore_rv.
        assertEquals(ActivityReturnManager.class, list.getClass());
        AppRun.tap(list.findViewById(R.id.inStore_add));
        Activity bill = AppRun.next(list, 3000);
        assertEquals(ActivityReStoreAdd.class, bill.getClass());
        AppRun.see(bill, "新增退货单");
        AppRun.tap(bill.findViewById(R.id.item_inStore_store_tv));
        Activity stores = AppRun.next(bill, 3000);
        AppRun.see(stores, "总部店");
        AppRun.click(stores, "总部店");
        bill = AppRun.back();
        AppRun.click(bill, "选择商品");
        Activity pick = AppRun.next(bill, 3000);
        AppRun.see(pick, "YS2001");
        AppRun.click(pick, "YS2001");
        assertTrue(AppRun.await(pick::isFinishing, 5000));
        bill = AppRun.back();
        AppRun.see(bill, "YS2001 (已选：0)");
        AppRun.click(bill.findViewById(R.id.inStoreAdd_rv), "YS2001 (已选：0)"); // a goods row toggles its colour/sizes
        // Each 添加 adds one piece to the opened colour/size, so two taps make 2 chosen; 398.0 is
        // the sale total, 2 at 199, and 160.0 the cost total.
        AppRun.click(bill, "添加");
        AppRun.click(bill, "添加");
        AppRun.see(bill, "YS2001 (已选：2)");
        AppRun.see(bill, "398.0");
        AppRun.see(bill, "160.0"); // 总成本价: the 2 typed at 80
        AppRun.click(bill, "保存");
        assertTrue(AppRun.await(bill::isFinishing, 5000));
        JsonObject saved = server.getDb().find("restock", "status", "Save");
        assertEquals(2, saved.get("num").getAsInt());
        assertEquals("1", saved.get("store").getAsString());
        // The bill id and the stock of (1, "107") are kept for checking each later status and the
        // stock change at audit.
        String id = saved.get("id").getAsString();
        int stock = server.getDb().stockOf(1, "107");
        list = AppRun.back();
        AppRun.see(list, "已保存");

        // Each reopening goes through open, which checks that the bill still holds 2 of YS2001 at
        // a cost of 160.0.
        bill = open(list);
        AppRun.click(bill, "提交");
        assertTrue(AppRun.await(bill::isFinishing, 5000));
        assertEquals("Submit", status(id));
        list = AppRun.back();
        AppRun.see(list, "已提交");

        bill = open(list);
        AppRun.click(bill, "审核");
        assertTrue(AppRun.await(bill::isFinishing, 5000));
        assertEquals("Audited", status(id));
        // Auditing the return lowers the stock by its 2 pieces.
        assertEquals(stock - 2, server.getDb().stockOf(1, "107"));
        list = AppRun.back();
        AppRun.see(list, "已审核");

        bill = open(list);
        // Cancelling the audit keeps the screen open and restores the stock; 驳回 then appears and
        // returns the bill to Save.
        AppRun.click(bill, "取消审核");
        AppRun.see(bill, "驳回");
        assertEquals("Submit", status(id));
        assertEquals(stock, server.getDb().stockOf(1, "107"));
        AppRun.click(bill, "驳回");
        AppRun.see(bill, "已保存");
        assertEquals("Save", status(id));
    }

    @Test
    public void aReturnBillWaitsForItsStore() throws Exception {
        Activity list = AppRun.menu(AppRun.home(), "525");
        AppRun.tap(list.findViewById(R.id.inStore_add));
        Activity bill = AppRun.next(list, 3000);
        AppRun.click(bill, "选择商品");
        Activity pick = AppRun.next(bill, 3000);
        AppRun.see(pick, "YS2001");
        AppRun.click(pick, "YS2001");
        assertTrue(AppRun.await(pick::isFinishing, 5000));
        bill = AppRun.back();
        AppRun.see(bill, "YS2001 (已选：0)");
        AppRun.click(bill.findViewById(R.id.inStoreAdd_rv), "YS2001 (已选：0)");
        AppRun.click(bill, "添加");
        AppRun.see(bill, "YS2001 (已选：1)");
        // A goods line alone does not enable saving.
        assertTrue(!bill.findViewById(R.id.inStoreAdd_save).isEnabled()); // no store chosen yet
        AppRun.tap(bill.findViewById(R.id.item_inStore_store_tv));
        Activity stores = AppRun.next(bill, 3000);
        AppRun.see(stores, "总部店");
        bill = AppRun.back(); // back from the store list without choosing one
        assertTrue(!bill.findViewById(R.id.inStoreAdd_save).isEnabled());
        AppRun.tap(bill.findViewById(R.id.item_inStore_store_tv));
        stores = AppRun.next(bill, 3000);
        AppRun.see(stores, "总部店");
        AppRun.click(stores, "总部店");
        bill = AppRun.back();
        // Only an actual choice of store enables save.
        assertTrue(bill.findViewById(R.id.inStoreAdd_save).isEnabled());
    }

    /**
     * Waits for a TH bill number, taps the item view of row 0 and checks the bill screen it opens,
     * with its goods line and cost total.
     */
    private static Activity open(Activity list) throws Exception {
        AppRun.see(list, "TH");
        AppRun.tap(((RecyclerView) list.findViewById(R.id.inStore_rv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_inStore_view));
        Activity bill = AppRun.next(list, 3000);
        assertEquals(ActivityReStoreAdd.class, bill.getClass());
        AppRun.see(bill, "YS2001 (已选：2)");
        AppRun.see(bill, "160.0");
        return bill;
    }

    /**
     * Reads a return bill's status from the stub's restock table by its id.
     */
    private String status(String id) {
        return server.getDb().byId("restock", id).get("status").getAsString();
    }
}
