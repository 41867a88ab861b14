/*
 * Robolectric tests for the retail sales report, opened from Home's menu code 563 against a stub
 * server. The first test checks the day's totals and the brand tab. The second expands a commodity
 * row into its colour and size lines and drills into a brand's own screen. It then opens a store's
 * takings dialog from the store tab.
 */
package cn.nornefen.yunsung.activity.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.SalesHelper;
import android.view.View;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** J1-J4: the retail sales report, its pages, the colour/size breakdown, a brand drill-down and a store's takings. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySaleTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void reportShowsTodaysSalesByCommodityAndBrand() throws Exception {
        Activity sale = AppRun.menu(AppRun.home(), "563");
        assertEquals(ActivitySale.class, sale.getClass());
        AppRun.see(sale, "YS1001");
        // 198.00 comes from 2 × 99.00, the same seeded sale the profit test uses.
        assertEquals("198.00", ((TextView) sale.findViewById(R.id.sale_money)).getText().toString());
        // The piece count (2) and the bill count (1) fit a single bill of two items.
        assertEquals("2", ((TextView) sale.findViewById(R.id.sale_num)).getText().toString());
        assertEquals("1", ((TextView) sale.findViewById(R.id.sale_bill)).getText().toString());
        // `sale_b2` switches the report to brands, where the brand 云裳 must appear.
        AppRun.tap(sale.findViewById(R.id.sale_b2));
        AppRun.see(sale, "云裳");
    }

    @Test
    public void rowsExpandDrillDownAndShowAStoresTakings() throws Exception {
        Activity sale = AppRun.menu(AppRun.home(), "563");
        // `SalesHelper.row` is expected to find the commodity's row view among the screen's views.
        View goods = SalesHelper.row(sale.getWindow().getDecorView(), "YS1001");
        AppRun.tap(goods.findViewById(R.id.item_sale_store_view)); // J2: the row opens its colour/size
        // The expanded row shows a line's barcode, 6900000000101.
        AppRun.see(sale, "6900000000101");
        AppRun.tap(sale.findViewById(R.id.sale_b2)); // J3: a brand's goods
        AppRun.tap(SalesHelper.row(sale.getWindow().getDecorView(), "云裳").findViewById(R.id.item_sale_sort_view));
        Activity brand = AppRun.next(sale, 3000);
        // Tapping a brand row opens `AtyRetailCountOther`, which lists that brand's goods.
        assertEquals(AtyRetailCountOther.class, brand.getClass());
        SalesHelper.row(brand.getWindow().getDecorView(), "YS1001");
        AppRun.back();
        // The report is still open after `back()`, so its tabs can be used again.
        AppRun.tap(sale.findViewById(R.id.sale_b5)); // J4: a store's takings by payment
        View store = SalesHelper.row(sale.getWindow().getDecorView(), "中山路店");
        assertEquals("45", ((TextView) store.findViewById(R.id.item_sale_store_stockTv)).getText().toString()); // its stock: 9 sizes × 5
        AppRun.tap(store.findViewById(R.id.item_sale_details));
        // The details dialog may fill in after a server call, so the test waits up to 10000 ms for
        // 现金 before checking for the 198.00 amount.
        assertTrue(AppRun.await(() -> AppRun.dialogTexts().contains("现金"), 10000));
        assertTrue(AppRun.dialogTexts(), AppRun.dialogTexts().contains("198.00"));
    }
}
