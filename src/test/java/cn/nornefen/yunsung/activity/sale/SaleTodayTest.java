/*
 * Robolectric tests that open today's retail sales by tapping the Home pager page whose tip is not
 * the wholesale one. From there, one test walks from the store list to the day's bills, into one
 * bill's lines, and on to the print path. The other test opens one store's day and checks its
 * goods, its bills and its takings by payment. serve() starts the served data before each test,
 * and todaysSales() is the entry point both tests share. The figures asserted (198.00, one piece,
 * LS0001, YS1001) are the ones that data yields for 中山路店.
 */
package cn.nornefen.yunsung.activity.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.SalesHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J5-J7: today's retail sales from the Home figures, one store's day, a retail bill's lines and its print path. */
@RunWith(RobolectricTestRunner.class)
public class SaleTodayTest {

    @Before
    public void serve() throws Exception {
        // Runs before each test, so every test opens Home against freshly served data.
        AppRun.serve();
    }

    /**
     * Returns whichever activity AppRun.next reports after the retail figure is tapped, waiting up
     * to 3000 ms for it.
     */
    static Activity todaysSales() throws Exception {
        Activity home = AppRun.home();
        ViewPager figures = home.findViewById(R.id.home_vp1);
        View retail = null;
        // Scans every page of the pager and overwrites retail each time, so the last page whose
        // tip differs from 批发销售 wins. If every page is the wholesale one, retail stays null and
        // the assertion below fails.
        for (int i = 0; i < figures.getChildCount(); i++) {
            TextView tip = figures.getChildAt(i).findViewById(R.id.home_moneyTip);
            if (!"批发销售".contentEquals(tip.getText())) retail = figures.getChildAt(i).findViewById(R.id.item_home_sale_view);
        }
        assertNotNull(retail);
        AppRun.tap(retail);
        return AppRun.next(home, 3000);
    }

    @Test
    public void todaysSalesOpenOnStoresThenBillsThenTheBill() throws Exception {
        Activity today = todaysSales();
        assertEquals(ActivitySale.class, today.getClass());
        AppRun.see(today, "今日销售(店铺)");
        View store = SalesHelper.row(today.getWindow().getDecorView(), "中山路店");
        assertEquals("198.00", ((TextView) store.findViewById(R.id.item_sale_store_money)).getText().toString());
        // The screen first lists stores, with 中山路店 at 198.00. This tap switches the same screen to
        // the day's bills, where the LS0001 row must carry its member text.
        AppRun.tap(today.findViewById(R.id.sale_billView)); // 单数: the bills of the day
        View bill = SalesHelper.row(today.getWindow().getDecorView(), "LS0001");
        assertTrue(AppRun.texts(bill).toString(), AppRun.texts(bill).contains("会员:张三"));
        // Tapping the bill row's view is what opens ActivityRetailStoreBillItemDetails, the screen
        // that shows the bill's goods line YS1001.
        AppRun.tap(bill.findViewById(R.id.item_sale_store2_view));
        Activity details = AppRun.next(today, 3000);
        assertEquals(ActivityRetailStoreBillItemDetails.class, details.getClass());
        AppRun.see(details, "YS1001");
        // no default printer yet: printing asks to set one up and opens the printer settings
        AppRun.tap(details.findViewById(R.id.sale_bill_print));
        AppRun.see(details, "还没设置默认打印机");
        // Only confirming with 确定 in the latest dialog leads on to the printer settings screen.
        // That screen is checked by simple name alone.
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("ActivityPrintSetting", AppRun.next(details, 3000).getClass().getSimpleName());
    }

    @Test
    public void oneStoresDayShowsItsGoodsBillsAndCashier() throws Exception {
        Activity today = todaysSales();
        AppRun.tap(SalesHelper.row(today.getWindow().getDecorView(), "中山路店").findViewById(R.id.item_sale_store_view));
        Activity day = AppRun.next(today, 3000);
        assertEquals(ActivitySaleTodayDetails.class, day.getClass());
        // YS1001 must be found among the store's goods before the day's money and piece count are
        // read.
        View goods = SalesHelper.row(day.getWindow().getDecorView(), "YS1001");
        assertEquals("198.00", ((TextView) day.findViewById(R.id.sale_money)).getText().toString());
        assertEquals("1", ((TextView) day.findViewById(R.id.sale_num)).getText().toString());
        AppRun.tap(day.findViewById(R.id.sale_day_type1)); // 成交单数: the bills
        SalesHelper.row(day.getWindow().getDecorView(), "LS0001");
        AppRun.tap(day.findViewById(R.id.sale_day_type0)); // the store's takings by payment
        // The takings by payment appear in a dialog rather than on the screen, so dialogTexts is
        // polled for up to 10000 ms until 现金 shows. The failure messages carry whatever text the
        // dialog held.
        boolean shown = AppRun.await(() -> AppRun.dialogTexts().contains("现金"), 10000);
        assertTrue(AppRun.dialogTexts(), shown);
        assertTrue(AppRun.dialogTexts(), AppRun.dialogTexts().contains("198.00"));
    }
}
