/*
 * Walks transfers between the two seeded stores through the app, checking bill status and stock in
 * the stub server's database after each step. newTransfer logs in as keeper1 and fills a bill for
 * 中山路店 with two pieces of YS1001. The tests then submit or save that bill and reopen it through
 * open. They switch to the receiving store with logInOnAnotherPhone, which wipes the app's
 * preferences before logging in. Store 1 is the out store and store 2 the in store, as the stock
 * checks show.
 */
package cn.nornefen.yunsung.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J10-J13: transfers (Home 522): list, print, create, edit, ship (总部店 keeper1), receive and reject (中山路店 keeper). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TransferTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void shippedTransferLowersTheOutStoreAndReceivingRaisesTheInStore() throws Exception {
        Activity bill = newTransfer();
        // Stock of goods 101 before submitting. Store 1 loses it on shipping, and store 2 gains it
        // on receiving.
        int out = server.getDb().stockOf(1, "101"), in = server.getDb().stockOf(2, "101");
        AppRun.click(bill, "提交");
        // Submitting closes the bill screen once the server has answered.
        assertTrue(AppRun.await(bill::isFinishing, 5000));
        // t is the server's live row, so later status asserts on it see the changes made by
        // receiving without reading it again.
        JsonObject t = server.getDb().table("allocate").get(0);
        assertEquals("Submit", t.get("status").getAsString());
        // Submitting ships at once: 2 pieces leave store 1 before anyone receives them.
        assertEquals(out - 2, server.getDb().stockOf(1, "101"));
        Activity list = AppRun.back();
        AppRun.see(list, "总部店 -> 中山路店");

        // The receiving store's keeper sees the same bill on his own list.
        list = AppRun.menu(logInOnAnotherPhone("keeper"), "522");
        bill = open(list);
        AppRun.click(bill, "确认入库");
        AppRun.see(bill, "已审核");
        assertEquals("Audited", t.get("status").getAsString());
        assertEquals(in + 2, server.getDb().stockOf(2, "101"));
        // Receiving leaves the out store's stock as shipping left it, so nothing is deducted
        // twice.
        assertEquals(out - 2, server.getDb().stockOf(1, "101"));
    }

    @Test
    public void savedTransferIsEditedShippedPrintedAndRejected() throws Exception {
        Activity bill = newTransfer();
        int out = server.getDb().stockOf(1, "101");
        AppRun.click(bill, "保存");
        assertTrue(AppRun.await(bill::isFinishing, 5000));
        JsonObject t = server.getDb().table("allocate").get(0);
        assertEquals("Save", t.get("status").getAsString());
        // A saved bill holds no stock.
        assertEquals(out, server.getDb().stockOf(1, "101"));
        Activity list = AppRun.back();
        AppRun.see(list, "已保存");

        bill = open(list);
        AppRun.click(bill, "添加"); // one more 黑色/S
        // The row now reads 3: the two from newTransfer plus the one just added.
        AppRun.see(bill, "3");
        // Shipping the edited bill deducts all 3 from store 1 in one step, not the 2 it was saved
        // with.
        AppRun.click(bill, "出库");
        AppRun.see(bill, "已出库");
        assertEquals("Submit", t.get("status").getAsString());
        assertEquals(3, t.get("num").getAsInt());
        assertEquals(out - 3, server.getDb().stockOf(1, "101"));
        list = AppRun.back();
        // The list still shows the old status. The pull down reloads it so 已提交 appears.
        pullDown(list.findViewById(R.id.inStore_pl));

        PrinterHelper printer = new PrinterHelper("票据打印机", "00:11:22:33:44:55");
        // commit writes at once, so the print address is set before the print button is tapped.
        list.getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit().putString("printAddr", "00:11:22:33:44:55").commit();
        AppRun.see(list, "已提交");
        AppRun.tap(((RecyclerView) list.findViewById(R.id.inStore_rv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_inStore_print));
        AppRun.see(list, "调拨单？");
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        // Waits for the ticket's title line, built from the bill number in the server row.
        assertTrue(printer.text("GBK"), printer.awaitText("GBK", "调拨单 " + t.get("billno").getAsString(), 5000));

        // logInOnAnotherPhone clears the preferences, including the print address set above.
        list = AppRun.menu(logInOnAnotherPhone("keeper"), "522");
        bill = open(list);
        // Rejecting undoes the shipment. The status returns to Save, and store 1 gets its 3 pieces
        // back, ending at the stock it had before.
        AppRun.click(bill, "驳回");
        AppRun.see(bill, "已保存");
        assertEquals("Save", t.get("status").getAsString());
        assertEquals(out, server.getDb().stockOf(1, "101"));
    }

    @Test
    public void transferOffersNoSameStoreAndCannotBeSavedWithoutGoods() throws Exception {
        // keeper1 works for 总部店, the store that must not be offered as the in store.
        Activity list = AppRun.menu(logInOnAnotherPhone("keeper1"), "522");
        AppRun.tap(list.findViewById(R.id.inStore_add));
        Activity bill = AppRun.next(list, 3000);
        AppRun.tap(bill.findViewById(R.id.item_inStore_store_tv));
        Activity stores = AppRun.next(bill, 3000);
        AppRun.see(stores, "中山路店");
        assertTrue(!AppRun.texts(stores).contains("总部店")); // the out store is not offered as the in store
        AppRun.click(stores, "中山路店");
        bill = AppRun.back();
        AppRun.see(bill, "中山路店");
        // With a store but no goods, both buttons are disabled, so no bill reaches the server.
        assertTrue(!AppRun.find(bill.findViewById(android.R.id.content), "保存").isEnabled());
        assertTrue(!AppRun.find(bill.findViewById(android.R.id.content), "提交").isEnabled());
        assertEquals(0, server.getDb().table("allocate").size());
    }

    /** keeper1 (总部店) starts a transfer to 中山路店 with two 黑色/S of YS1001. */
    private Activity newTransfer() throws Exception {
        Activity list = AppRun.menu(logInOnAnotherPhone("keeper1"), "522");
        assertEquals(ActivityTransferManager.class, list.getClass());
        AppRun.tap(list.findViewById(R.id.inStore_add));
        Activity bill = AppRun.next(list, 3000);
        assertEquals(ActivityTransferAdd.class, bill.getClass());
        AppRun.see(bill, "新增调拨单");
        AppRun.tap(bill.findViewById(R.id.item_inStore_store_tv));
        Activity stores = AppRun.next(bill, 3000);
        AppRun.see(stores, "中山路店");
        AppRun.click(stores, "中山路店");
        bill = AppRun.back();
        AppRun.click(bill, "选择商品");
        Activity pick = AppRun.next(bill, 3000);
        AppRun.see(pick, "YS1001");
        AppRun.click(pick, "YS1001");
        // Picking a goods finishes the picker at once.
        assertTrue(AppRun.await(pick::isFinishing, 5000));
        bill = AppRun.back();
        AppRun.see(bill, "YS1001");
        AppRun.click(bill.findViewById(R.id.inStoreAdd_rv), "YS1001"); // a goods row toggles its colour/sizes
        // Two taps add two pieces of the shown colour/size. The total of 198.0 appears once both
        // are counted.
        AppRun.click(bill, "添加");
        AppRun.click(bill, "添加");
        AppRun.see(bill, "198.0");
        return bill;
    }

    /** The store's own phone: a fresh install (its privacy notice first) logged in as that store's keeper. */
    private static Activity logInOnAnotherPhone(String account) throws Exception {
        // Clearing every key in yunsung makes the next login act as on a new phone. It drops the
        // previous account and any print settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit().clear().commit();
        return AppRun.logIn(account, "123456");
    }

    private static Activity open(Activity list) throws Exception {
        // Waits for the route text, so the first row is bound before its view holder is looked up.
        AppRun.see(list, "总部店 -> 中山路店");
        // Row 0 is the only transfer in these tests.
        AppRun.tap(((RecyclerView) list.findViewById(R.id.inStore_rv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_inStore_view));
        Activity bill = AppRun.next(list, 3000);
        assertEquals(ActivityTransferAdd.class, bill.getClass());
        AppRun.see(bill, "YS1001");
        AppRun.click(bill.findViewById(R.id.inStoreAdd_rv), "YS1001"); // a goods row toggles its colour/sizes
        return bill;
    }

    /** A user's pull down on a list (PullToRefreshLayout): it reloads. */
    private static void pullDown(android.view.View pull) {
        // All four events share one down time. The pointer stays at x 50 while y goes 10, 300,
        // 800, a drag of 790 pixels before release.
        long t = android.os.SystemClock.uptimeMillis();
        for (float[] e : new float[][] {{android.view.MotionEvent.ACTION_DOWN, 10}, {android.view.MotionEvent.ACTION_MOVE, 300},
                {android.view.MotionEvent.ACTION_MOVE, 800}, {android.view.MotionEvent.ACTION_UP, 800}})
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
        // Runs the main looper's queued work, so the refresh started by the release runs before
        // the method returns.
        ShadowLooper.idleMainLooper();
    }
}
