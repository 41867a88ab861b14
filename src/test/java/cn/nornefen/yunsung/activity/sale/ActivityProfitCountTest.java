/*
 * One Robolectric test opens the profit statistics screen from Home's menu code 604. It checks the
 * turnover, cost, profit and margin built from the stub's seeded sale, then switches the ranking
 * through the dialog's third option and finds the row YS1001.
 */
package cn.nornefen.yunsung.activity.sale;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.SalesHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J8: profit statistics — turnover, cost, profit and margin over the recorded sales, ranked by store and by commodity. */
@RunWith(RobolectricTestRunner.class)
public class ActivityProfitCountTest {

    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysProfitByStoreThenByCommodity() throws Exception {
        Activity profit = AppRun.menu(AppRun.home(), "604");
        assertEquals(ActivityProfitCount.class, profit.getClass());
        AppRun.see(profit, "中山路店");
        // the seed's sale today: 2 × YS1001 at 99.00, cost 40.00 each
        assertEquals("198.00", text(profit, R.id.profit_money));
        // Cost is 2 × 40.00 = 80.00.
        assertEquals("80.00", text(profit, R.id.profit_cost));
        // Profit is 198.00 − 80.00 = 118.00.
        assertEquals("118.00", text(profit, R.id.profit_profit));
        // The margin is profit over turnover: 118 / 198 = 0.59596, shown to two places as 59.60%.
        assertEquals("59.60%", text(profit, R.id.profit_percent));
        AppRun.tap(profit.findViewById(R.id.sale_numView));
        // `profit_menu3` in the dialog the number view opens is the option after which the YS1001
        // row is expected in the list.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.profit_menu3));
        // `SalesHelper.row` is given the whole decor view, and the test expects it to find the row
        // holding YS1001.
        SalesHelper.row(profit.getWindow().getDecorView(), "YS1001");
    }
}
