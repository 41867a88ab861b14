/*
 * Robolectric tests of the stock query screen reached through Home menu 526, run at a height of
 * 2000 dp. The tests cover the goods tab's totals over all stores, the on/off-sale popup labelling
 * its button, and the head bar's place on screen. They also cover a non-supplier login losing only
 * the supplier tab, cancelled season edits leaving the applied filter alone, and a screen
 * recreated from saved state still taking a picked group. pickSeason() opens the filter panel and
 * chooses one season without applying it.
 */
package cn.nornefen.yunsung.activity.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.entity.GoodsGroup;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stubs.server.StubServer;

/** J8: stock query (Home 526), the 货号 tab with the seeded stock; the on/off-sale choice labels its button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StockQueryTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void goodsTabShowsEachGoodsWithItsStockOverAllStores() throws Exception {
        Activity stock = AppRun.menu(AppRun.home(), "526");
        assertEquals(ActivityStockManager.class, stock.getClass());
        AppRun.see(stock, "库存查看(货号)");
        AppRun.see(stock, "YS1001");
        // The expected total is stockOf summed for every sku whose comm is "1", across every
        // store.
        int total = 0;
        for (JsonObject s : server.getDb().table("sku"))
            if ("1".equals(s.get("comm").getAsString()))
                for (JsonObject st : server.getDb().table("store")) total += server.getDb().stockOf(st.get("id").getAsInt(), s.get("id").getAsString());
        java.util.List<String> texts = AppRun.texts(stock);
        int at = texts.indexOf("YS1001");
        // The total only has to appear within the four texts starting at YS1001, not at one fixed
        // place.
        assertTrue(texts.toString(), texts.subList(at, at + 4).contains(String.valueOf(total)));
        AppRun.tap(stock.findViewById(R.id.sale_type)); // the on/off-sale popup
        AppRun.click(((ActivityStockManager) stock).getSeasonPopup().getContentView(), "下架商品");
        assertEquals("下架商品", ((TextView) stock.findViewById(R.id.sale_type)).getText().toString());
        int[] back = new int[2];
        stock.findViewById(R.id.inStore_back).getLocationOnScreen(back);
        // getLocationOnScreen fills y into back[1], in pixels. It must be under 100.
        assertTrue("back at y " + back[1], back[1] < 100); // the head bar stands above the scrolling filters
        AppRun.tap(stock.findViewById(R.id.inStore_back));
        assertTrue(stock.isFinishing());
    }

    /** A non-supplier keeps the 季节 tab; only the 供货商 tab goes with the supplier flag. */
    @Test
    public void aNonSupplierQueriesBySeason() throws Exception {
        // Logs in as keeper rather than opening the default Home. The b5 tab must be hidden while
        // the b4 tab still opens the season view.
        Activity stock = AppRun.menu(AppRun.logIn("keeper", "123456"), "526");
        assertFalse(stock.findViewById(R.id.stockManager_b5).isShown());
        AppRun.tap(stock.findViewById(R.id.stockManager_b4));
        AppRun.see(stock, "库存查看(季节)");
    }

    /** Season edits that the filter panel's 取消 discards leave the applied filter as it was, after 确认 and after an earlier 取消 alike. */
    @Test
    public void cancelledFilterEditsLeaveTheAppliedFilter() throws Exception {
        ActivityStockManager stock = (ActivityStockManager) AppRun.menu(AppRun.home(), "526");
        pickSeason(stock, "春季");
        // Applies 春季 once. The two cancelled rounds then cover a cancel right after a confirm and
        // a cancel after an earlier cancel.
        AppRun.tap(stock.findViewById(R.id.sm_h_sure));
        assertEquals("季节:春季", ((TextView) stock.findViewById(R.id.stock_season)).getText().toString());
        for (String season : new String[] {"夏季", "秋季"}) {
            pickSeason(stock, season);
            AppRun.tap(stock.findViewById(R.id.sm_h_cancel));
            assertEquals("季节:春季", ((TextView) stock.findViewById(R.id.stock_season)).getText().toString());
        }
    }

    private static void pickSeason(ActivityStockManager stock, String season) throws Exception {
        View panel = stock.findViewById(R.id.sm_hidden);
        // Each round waits for the panel to be shut and the more button enabled, so it starts from
        // the same state.
        AppRun.await(() -> !panel.isShown() && stock.findViewById(R.id.inStore_more).isEnabled(), 3000);
        AppRun.tap(stock.findViewById(R.id.inStore_more));
        assertTrue(AppRun.await(panel::isShown, 3000));
        AppRun.tap(stock.findViewById(R.id.sm_h_seaAdd));
        View seasons = stock.getFilterPopup().getContentView();
        assertTrue(AppRun.await(() -> AppRun.find(seasons, season) != null, 3000));
        AppRun.click(seasons, season);
        AppRun.click(seasons, "确定");
    }

    /** Recreated (say, turned on a tablet), the screen keeps its stores and groups and takes a group picked after. */
    @Test
    public void aRecreatedScreenTakesAPickedGroup() throws Exception {
        Activity stock = AppRun.menu(AppRun.home(), "526");
        Bundle saved = new Bundle();
        // Saves the live screen's state into a Bundle and builds a new ActivityStockManager from
        // the same intent and that Bundle, just as a recreate would.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(stock, saved);
        ActivityController<ActivityStockManager> again = Robolectric.buildActivity(ActivityStockManager.class, stock.getIntent()).setup(saved);
        AppRun.tap(again.get().findViewById(R.id.sm_gp));
        // The group picker is started for a result. The test answers it with result code 1 and a
        // GoodsGroup under "data", and the group label must then read 分组:默认分组.
        Intent pick = shadowOf(again.get()).getNextStartedActivityForResult().intent;
        shadowOf(again.get()).receiveResult(pick, 1, new Intent().putExtra("data", new GoodsGroup(1, "默认分组")));
        assertEquals("分组:默认分组", ((TextView) again.get().findViewById(R.id.stock_gp)).getText().toString());
        // Takes the recreated activity through pause, stop and destroy so that it does not outlive
        // the test.
        again.pause().stop().destroy();
    }
}
