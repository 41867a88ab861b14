/*
 * Robolectric tests drive the sales statistics screen reached from menu entry "672" against the
 * stub server that AppRun.serve() assigns before each test, so the seeded bills fix every number
 * asserted. The first test checks today's wholesale, retail and combined totals, then taps today's
 * row to reach the day's detail. The second test checks the category, customer and goods tabs. The
 * two text helpers read a TextView's text from either an activity or a row view.
 */
package cn.nornefen.yunsung.activity.whole.newcount;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.SalesHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** J17, J18: wholesale + retail statistics by date and by commodity, and a day's detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivityNewSelsaNixTest {
    /**
     * Set in serve(); the second test reaches its database through getDb() to change a seeded row
     * before the screen loads.
     */
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysWholesaleAndRetailTotalsAndTheDaysDetail() throws Exception {
        Activity stats = AppRun.menu(AppRun.home(), "672");
        assertEquals(ActivityNewSelsaNix.class, stats.getClass());
        // "%tF" formats the current date as zero-padded year-month-day, the label the screen gives
        // today's row.
        String today = String.format("%tF", new java.util.Date());
        View day = SalesHelper.row(stats.getWindow().getDecorView(), today);
        // seed: wholesale PF0001 3 × 179.00 = 537.00, retail LS0001 2 × 99.00 = 198.00
        assertEquals("537.00", text(stats, R.id.nwc_w_money));
        assertEquals("198.00", text(stats, R.id.nwc_r_money));
        // 537.00 wholesale + 198.00 retail = 735.00.
        assertEquals("735.00", text(stats, R.id.nwc_all_money));
        // Piece count, not money: 3 wholesale + 2 retail = 5.
        assertEquals("5", text(stats, R.id.nwc_all_num));
        AppRun.tap(day.findViewById(R.id.item_wsc_home_view));
        Activity details = AppRun.next(stats, 3000);
        assertEquals(ActivitySelsaNixHomeDetails.class, details.getClass());
        SalesHelper.row(details.getWindow().getDecorView(), "YS2001");
        AppRun.see(details, "537.00");
    }

    @Test
    public void categoryCustomerAndGoodsPages() throws Exception {
        // The inbound record must be Audited before the screen opens, because the goods tab later
        // expects YS1001's stock to show these 10 pieces.
        server.getDb().byId("instock", "3").addProperty("status", "Audited"); // RK0001: 10 × YS1001 in
        Activity stats = AppRun.menu(AppRun.home(), "672");
        AppRun.tap(stats.findViewById(R.id.nwc_b3)); // 类别
        // The category total is shown with one decimal ("198.0"), unlike the two-decimal totals on
        // the first page.
        assertEquals("198.0", text(SalesHelper.row(stats.getWindow().getDecorView(), "上装"), R.id.item_wcc_am));
        AppRun.tap(stats.findViewById(R.id.nwc_b5)); // 客户
        SalesHelper.row(stats.getWindow().getDecorView(), "李四商行");
        AppRun.tap(stats.findViewById(R.id.nwc_b2)); // 商品
        assertEquals("10", text(SalesHelper.row(stats.getWindow().getDecorView(), "YS1001"), R.id.item_wcc_inStock));
    }
}
