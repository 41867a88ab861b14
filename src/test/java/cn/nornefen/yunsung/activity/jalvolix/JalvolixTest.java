package cn.nornefen.yunsung.activity.jalvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.SalesHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.server.StubServer;

/** J25 smart push (slow sellers page), J26 best and slow sellers, J27 sales ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class JalvolixTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void salesRankingListsTodaysSoldGoods() throws Exception {
        Activity top = AppRun.menu(AppRun.home(), "321");
        assertEquals("ActivitySaleTop", top.getClass().getSimpleName());
        AppRun.see(top, "圆领短袖T恤");
        AppRun.see(top, "198.00");
    }

    @Test
    public void bestSellersListTheSoldGoods() throws Exception {
        JsonObject rk = server.getDb().byId("instock", "3"); // RK0001 (10 of YS1001) audited into 总部店
        rk.addProperty("status", "Audited");
        rk.addProperty("store", 1);
        Activity best = AppRun.menu(AppRun.home(), "358");
        assertEquals("ActivityBestSailing", best.getClass().getSimpleName());
        AppRun.see(best, "圆领短袖T恤");
        View row = SalesHelper.row(best.getWindow().getDecorView(), "圆领短袖T恤");
        TextView stock = row.findViewById(R.id.item_best_sale_stock), in = row.findViewById(R.id.item_best_sale_goodIn);
        assertEquals("10", in.getText().toString()); // no store picked: every store's 进货
        assertEquals(Arrays.asList("进货", "库存"), Arrays.asList(((TextView) row.findViewById(R.id.item_best_sale_t1)).getText().toString(),
                ((TextView) row.findViewById(R.id.item_best_sale_t2)).getText().toString()));
        AppRun.tap(best.findViewById(R.id.bestSale_st)); // a store picked: its stock, 30 of YS1001 at 中山路店 (150 in all)
        Activity stores = AppRun.next(best, 3000);
        AppRun.click(SalesHelper.row(stores.getWindow().getDecorView(), "中山路店"), "中山路店");
        AppRun.back();
        AppRun.await(() -> "30".equals(stock.getText().toString()), 10000);
        assertEquals("30", stock.getText().toString());
        assertEquals("0", in.getText().toString()); // 中山路店 took in none of it
        AppRun.tap(best.findViewById(R.id.b2)); // 滞销: the unsold goods too
        AppRun.see(best, "休闲长裤");
    }

    @Test
    public void smartPushShowsUnsoldGoodsAsSlowSellers() throws Exception {
        JsonArray lines = server.getDb().byId("retail", "1").getAsJsonArray("lines");
        lines.get(0).getAsJsonObject().addProperty("num", 40); // 中山路店 sold more YS1001 than it holds (30)
        JsonObject sold = lines.get(0).getAsJsonObject().deepCopy(); // and 20 YS2001 (it holds 15), of a second supplier
        sold.addProperty("citem", "107");
        sold.addProperty("comm", "2");
        sold.addProperty("num", 20);
        lines.add(sold);
        server.getDb().byId("commodity", "2").addProperty("supplierid", "2");
        server.getDb().byId("commodity", "2").addProperty("suppliername", "杭州织造");
        Activity push = AppRun.menu(AppRun.home(), "587");
        assertEquals("ActivityAutoRecommend", push.getClass().getSimpleName());
        View store = SalesHelper.row(push.getWindow().getDecorView(), "中山路店");
        List<String> shown = AppRun.texts(store); // the store, then each supplier with its goods to restock
        assertEquals(shown.toString(), Arrays.asList(0, 1, 2), Arrays.asList(shown.indexOf("中山路店"), shown.indexOf("广州鑫源服饰"), shown.indexOf("YS1001")));
        assertTrue(shown.toString(), shown.indexOf("YS1001") < shown.indexOf("杭州织造") && shown.indexOf("杭州织造") < shown.indexOf("YS2001"));
        assertFalse(AppRun.texts(push).toString(), AppRun.texts(push).contains("重试")); // the 滞销 page, not loaded yet, shows no 重试
        AppRun.tap(push.findViewById(R.id.acm_unsaleable));
        AppRun.see(push, "YS2001(下装)"); // 休闲长裤, the slower seller
    }
}
