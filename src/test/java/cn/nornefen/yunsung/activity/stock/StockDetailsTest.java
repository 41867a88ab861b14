/*
 * A Robolectric test that opens stock query through Home menu 526 and switches to the
 * stockManager_b2 tab, whose first row is 云裳. Tapping that row opens ActivityStockDetails, which
 * must show YS1001 with its stock summed over every store in the stub database. list() lets the
 * wait poll until the selected tab's list has rows.
 */
package cn.nornefen.yunsung.activity.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.server.StubServer;

/** J9: stock detail of one key (stock query 526, a 品牌 row → ActivityStockDetails). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StockDetailsTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void brandRowOpensTheGoodsOfThatBrandWithTheirStock() throws Exception {
        Activity stock = AppRun.menu(AppRun.home(), "526");
        AppRun.tap(stock.findViewById(R.id.stockManager_b2));
        // The one-element array lets the lambda hand back the list it found, since a lambda may
        // only capture effectively final locals.
        RecyclerView[] rv = new RecyclerView[1];
                assertTrue(AppRun.await(() -> (rv[0] = list((ActivityStockManager) stock)) != null, 5000));
        assertEquals("云裳", AppRun.texts(rv[0]).get(0));
        AppRun.tap(rv[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_stock_view));
        Activity details = AppRun.next(stock, 3000);
        assertEquals(ActivityStockDetails.class, details.getClass());
        AppRun.see(details, "YS1001");
        // The expected total is stockOf summed for every sku whose comm is "1", across every
        // store.
        int total = 0;
        for (JsonObject s : server.getDb().table("sku"))
            if ("1".equals(s.get("comm").getAsString()))
                for (JsonObject st : server.getDb().table("store")) total += server.getDb().stockOf(st.get("id").getAsInt(), s.get("id").getAsString());
        java.util.List<String> texts = AppRun.texts(details);
        // The stock figure is taken as the text three places after YS1001 in the screen's text
        // order.
        assertEquals(String.valueOf(total), texts.get(texts.indexOf("YS1001") + 3)); // its stock over all stores
    }

    /** The list of the selected tab, once it holds rows. */
    private static RecyclerView list(ActivityStockManager m) {
        // Returns null until the current tab's adapter holds at least one row, which is what the
        // await above polls for.
        RecyclerView r = m.getFragments().get(m.getCurrentIndex()).getView().findViewById(R.id.fgs_rv);
        return r.getAdapter() != null && r.getAdapter().getItemCount() > 0 ? r : null;
    }
}
