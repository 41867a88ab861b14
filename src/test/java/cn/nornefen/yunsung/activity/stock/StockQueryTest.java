package cn.nornefen.yunsung.activity.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        int total = 0;
        for (JsonObject s : server.getDb().table("sku"))
            if ("1".equals(s.get("comm").getAsString()))
                for (JsonObject st : server.getDb().table("store")) total += server.getDb().stockOf(st.get("id").getAsInt(), s.get("id").getAsString());
        java.util.List<String> texts = AppRun.texts(stock);
        int at = texts.indexOf("YS1001");
        assertTrue(texts.toString(), texts.subList(at, at + 4).contains(String.valueOf(total)));
        AppRun.tap(stock.findViewById(R.id.sale_type)); // the on/off-sale popup
        AppRun.click(((ActivityStockManager) stock).getSeasonPopup().getContentView(), "下架商品");
        assertEquals("下架商品", ((TextView) stock.findViewById(R.id.sale_type)).getText().toString());
        int[] back = new int[2];
        stock.findViewById(R.id.inStore_back).getLocationOnScreen(back);
        assertTrue("back at y " + back[1], back[1] < 100); // the head bar stands above the scrolling filters
        AppRun.tap(stock.findViewById(R.id.inStore_back));
        assertTrue(stock.isFinishing());
    }
}
