/*
 * Tests the cloud bill import under menu entry "283". The store picker ActivityYBSelectStore leads
 * to ActivityYBillImport, where a bill number is typed. In the first test, the automatic path with
 * PF0001 opens ActivityWholeGoodImPort, and confirming it writes a new instock record for store 2.
 * The second test checks that an unknown number leaves the import screen in place and writes
 * nothing.
 */
package cn.nornefen.yunsung.activity.yuncang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** D1-D2: cloud bill import: pick the store, load a wholesale bill's goods, import them as an in-store bill. */
@RunWith(RobolectricTestRunner.class)
public class ActivityYBSelectStoreTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void importsAWholesaleBillIntoTheChosenStore() throws Exception {
        Activity stores = AppRun.menu(AppRun.home(), "283");
        assertEquals(ActivityYBSelectStore.class, stores.getClass());
        // The bill field and delete control belong to the import screen and do not show on the
        // store picker.
        assertTrue(!stores.findViewById(R.id.yb_bill).isShown() && !stores.findViewById(R.id.yb_delete).isShown());
        AppRun.see(stores, "中山路店");
        AppRun.click(stores, "中山路店");
        Activity imp = AppRun.next(stores, 1000);
        assertEquals(ActivityYBillImport.class, imp.getClass());
        ((EditText) imp.findViewById(R.id.yb_bill)).setText("PF0001");
        AppRun.tap(imp.findViewById(R.id.yb_auto));
        // 5000 ms is allowed because the goods screen opens only after the bill is fetched.
        Activity goods = AppRun.next(imp, 5000);
        assertEquals(ActivityWholeGoodImPort.class, goods.getClass());
        AppRun.see(goods, "YS2001");
        AppRun.tap(goods.findViewById(R.id.yunImport_sure));
        AppRun.await(goods::isFinishing, 5000);
        List<JsonObject> bills = server.getDb().table("instock");
        // The imported bill is taken as the last record in the instock table.
        JsonObject bill = bills.get(bills.size() - 1);
        assertEquals("2", bill.get("store").getAsString());
        assertEquals("Submit", bill.get("status").getAsString());
        // 3 pieces, matching PF0001's three pieces out, under item code 107.
        assertEquals(3, bill.get("num").getAsInt());
        assertEquals("107", bill.getAsJsonArray("lines").get(0).getAsJsonObject().get("citem").getAsString());
        AppRun.back();
    }

    @Test
    public void anUnknownBillNumberImportsNothing() throws Exception {
        Activity stores = AppRun.menu(AppRun.home(), "283");
        AppRun.see(stores, "中山路店");
        AppRun.click(stores, "中山路店");
        Activity imp = AppRun.next(stores, 1000);
        // The auto button stays disabled until a bill number is typed.
        assertEquals(false, imp.findViewById(R.id.yb_auto).isEnabled());
        ((EditText) imp.findViewById(R.id.yb_bill)).setText("PF9999");
        AppRun.tap(imp.findViewById(R.id.yb_auto));
        assertTrue(AppRun.await(() -> "单据不存在".equals(PrinterHelper.lastToast()), 5000));
        // next handing back imp itself means no new screen opened within 500 ms.
        assertEquals(imp, AppRun.next(imp, 500));
        // The instock table still holds its single record, so a failed lookup adds nothing.
        assertEquals(1, server.getDb().table("instock").size());
    }
}
