/*
 * Opens the collection flow screen from menu 228 and reads cells of its RecyclerView by row and
 * column ids, comparing them with the stub server's seeded bills. The second test first edits rows
 * of the stub database through the StubServer kept from serve. It then performs a voucher exchange
 * through ActivityCostPersonTest, so a member's card price and the sold voucher show among the
 * day's takings.
 */
package cn.nornefen.yunsung.activity.collectionflow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.activity.vip.ActivityCostPersonTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J14: the collection flow — today's takings by payment type and source, and the total of the ticked types. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCollectionFlowTest {
    /**
     * Kept from AppRun.serve so tests can edit and read the stub database.
     */
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /**
     * findViewByPosition returns only laid-out rows, so the list is scrolled to the row and the
     * looper idled first. The method then returns the text of that row's view with the given id.
     */
    private static String cell(RecyclerView rv, int row, int id) {
        rv.scrollToPosition(row);
        ShadowLooper.idleMainLooper();
        View v = rv.getLayoutManager().findViewByPosition(row);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysCashFromRetailAndWholesaleAndTheTickedTotal() throws Exception {
        Activity flow = AppRun.menu(AppRun.home(), "228");
        assertEquals(ActivityCollectionFlow.class, flow.getClass());
        AppRun.see(flow, "现金");
        RecyclerView rv = flow.findViewById(R.id.collectF_rv);
        // row 0 现金: retail 198.00 (LS0001), wholesale 537.00 (PF0001), all 735
        assertEquals("198.00", cell(rv, 0, R.id.item_collect_flow_t2));
        assertEquals("537.00", cell(rv, 0, R.id.item_collect_flow_t6));
        // The total is 198.00 + 537.00 = 735, shown with one decimal unlike the two of the
        // columns.
        assertEquals("735.0", cell(rv, 0, R.id.item_collect_flow_t7));
        AppRun.tap(AppRun.find(flow.getWindow().getDecorView(), "全选")); // tick every type
        ShadowLooper.idleMainLooper();
        // After ticking every type, row 9 is the 筛选 summary row. Its total equals the 现金 row's
        // 735.0, as no other type has takings here.
        assertEquals("筛选", cell(rv, 9, R.id.item_collect_flow_t1));
        assertEquals("735.0", cell(rv, 9, R.id.item_collect_flow_t7));
    }

    @Test
    public void aMembersCardAndASoldVoucherAreTakings() throws Exception {
        server.getDb().byId("msetting", "1").addProperty("price", "50"); // 普卡's card costs 50
        server.getDb().byId("member", "1").addProperty("jtime", java.time.LocalDate.now().toString()); // 张三 joined today
        server.getDb().byId("voucher", "1").addProperty("price", "120.00"); // more than 张三's wallet (100.00)
        Activity home = AppRun.home();
        // The 120.00 voucher is paid by 支付宝, which the wallet check below confirms.
        ActivityCostPersonTest.exchange(home, "支付宝", "120");
        assertEquals("100.00", server.getDb().byId("member", "1").get("wallet").getAsString()); // paid by 支付宝, not from the wallet
        Activity flow = AppRun.menu(home, "228");
        AppRun.see(flow, "现金");
        RecyclerView rv = flow.findViewById(R.id.collectF_rv);
        // Row 0 is 现金, where the 50 card price of the member who joined today is counted.
        assertEquals("50.00", cell(rv, 0, R.id.item_collect_flow_t4)); // 年卡
        assertEquals("120.00", cell(rv, 4, R.id.item_collect_flow_t5)); // 支付宝 row, 代金券
    }
}
