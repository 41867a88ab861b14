/*
 * Drives the goods screens end to end under Robolectric against a stub server: adding goods from a
 * prefilled form, adding a third-level sort, searching and deleting from the list, and editing
 * from the details. Each test enters through AppRun.menu from the home screen with a menu code,
 * moves between screens with AppRun.next and AppRun.back, and checks both the views and the rows
 * held in the stub server's database. Server writes happen asynchronously, so each database check
 * is preceded by an AppRun.await with a timeout. The two helpers bring the stock rows of the
 * details list into view and test whether a text is really visible rather than only present in the
 * view tree.
 */
package cn.nornefen.yunsung.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

/** J12 add a goods from the default template, J13 goods list (search, delete), J14 goods details (stock, edit, delete). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GoodsTest {
    /**
     * The stub server of the current test, replaced before each test; tests read its database to
     * check what the app sent.
     */
    private StubServer server;

    @Before
    public void serve() throws Exception {
        // Each test gets its own server from AppRun.serve, and the codes the tests look for
        // (YS1001, YS2001) are expected to be there from the start.
        server = AppRun.serve();
    }

    /** Scrolls the details to the colour/size rows (below the two info rows). */
    private static void showStockRows(Activity details) throws InterruptedException {
        RecyclerView rows = details.findViewById(R.id.fragment_goods_details_rv);
        // Waits until more than five rows exist, so position 4 is there to scroll to; scrolling
        // earlier could leave the colour/size rows unbound.
        AppRun.await(() -> rows.getAdapter().getItemCount() > 5, 5000);
        rows.scrollToPosition(4);
    }

    /** Whether a text under root shows its words: on screen from its top down to its baseline. */
    private static boolean shows(View root, String text) {
        TextView t = AppRun.find(root, text);
        Rect seen = new Rect();
        Point at = new Point();
        // getGlobalVisibleRect fills seen with the visible part and at with the view's origin in
        // screen coordinates, so the check passes only when the text's first line, from its top to
        // its baseline, is not clipped. For a view at y=100 with baseline 30, seen must span at
        // least 100 to 130.
        return t != null && t.getGlobalVisibleRect(seen, at) && seen.top <= at.y && seen.bottom >= at.y + t.getBaseline();
    }

    @Test
    public void addAGoodsPrefilledByTheDefaultTemplate() throws Exception {
        // Menu entry 560 opens the goods form.
        Activity add = AppRun.menu(AppRun.home(), "560");
        AppRun.see(add, "云裳"); // the template's brand
        AppRun.see(add, "默认分组"); // the goods group (its own request), which the sort screen needs
        // Price and status are read before any typing, so they show what the default template
        // filled in.
        assertEquals("99", ((TextView) add.findViewById(R.id.goodsNew_price)).getText().toString());
        assertEquals("上架", ((TextView) add.findViewById(R.id.goodsNew_statusTv)).getText().toString());
        ((EditText) add.findViewById(R.id.goodsNew_code)).setText("YS3001");
        ((EditText) add.findViewById(R.id.goodsNew_name)).setText("连帽卫衣");
        assertFalse(add.findViewById(R.id.goodsNew_sure).isEnabled()); // a goods needs its top sort
        AppRun.tap(add.findViewById(R.id.goodsNew_topView));
        // Tapping the top-sort view opens a sort list; choosing 上装 and going back hands the choice
        // to the form, which then enables the confirm button.
        Activity sorts = AppRun.next(add, 3000);
        AppRun.see(sorts, "上装");
        AppRun.click(sorts, "上装");
        AppRun.back();
        assertTrue(add.findViewById(R.id.goodsNew_sure).isEnabled());
        AppRun.tap(add.findViewById(R.id.goodsNew_sure));
        // The save is asynchronous: the test waits until a commodity row with code YS3001 exists
        // before reading it, or find would give null.
        AppRun.await(() -> server.getDb().find("commodity", "commcode", "YS3001") != null, 5000);
        JsonObject goods = server.getDb().find("commodity", "commcode", "YS3001");
        assertEquals("连帽卫衣", goods.get("commname").getAsString());
        assertEquals("1", goods.get("brandid").getAsString());
        assertEquals("上装", goods.get("topsort").getAsString());
        // The goods' id links the sku rows to it, so the sku lookup uses the id read from the new
        // commodity row.
        AppRun.await(() -> server.getDb().find("sku", "comm", goods.get("id").getAsString()) != null, 5000); // the skus are added after the goods
        JsonObject sku = server.getDb().find("sku", "comm", goods.get("id").getAsString());
        // The sku found for the new goods must carry the template's colour and size, 黑色 and M.
        assertEquals("黑色", sku.get("colorname").getAsString());
        assertEquals("M", sku.get("sizename").getAsString());
        AppRun.await(() -> ((EditText) add.findViewById(R.id.goodsNew_code)).getText().length() == 0, 3000); // the form is cleared for the next
    }

    /** From the goods form, a third-level sort is added under the second-level sort chosen there. */
    @Test
    public void addASubSortUnderTheChosenSecondSort() throws Exception {
        Activity add = AppRun.menu(AppRun.home(), "560");
        AppRun.see(add, "默认分组");
        // The top sort is chosen first, since the second-level list shown next is the one under
        // it; T恤 is then chosen under 上装.
        AppRun.tap(add.findViewById(R.id.goodsNew_topView));
        Activity sorts = AppRun.next(add, 3000);
        AppRun.see(sorts, "上装");
        AppRun.click(sorts, "上装");
        AppRun.back();
        AppRun.tap(add.findViewById(R.id.goodsNew_secView));
        sorts = AppRun.next(add, 3000);
        AppRun.see(sorts, "T恤");
        AppRun.click(sorts, "T恤");
        AppRun.back();
        // goodsNew_subAdd opens ActivitySortEdit for a new third-level sort whose parent is the
        // chosen second-level sort.
        AppRun.tap(add.findViewById(R.id.goodsNew_subAdd));
        Activity edit = AppRun.next(add, 3000);
        assertEquals(cn.nornefen.yunsung.activity.base.ActivitySortEdit.class, edit.getClass());
        ((EditText) edit.findViewById(R.id.sort_edit_et)).setText("长袖T恤");
        assertTrue(edit.findViewById(R.id.sort_edit_sure).isEnabled()); // its parent is the chosen T恤
        AppRun.tap(edit.findViewById(R.id.sort_edit_sure));
        AppRun.await(() -> server.getDb().find("sort", "sortname", "长袖T恤") != null, 5000);
        JsonObject sort = server.getDb().find("sort", "sortname", "长袖T恤");
        // The stored sort is at level SubSort with uppersort 2, the id T恤 has in the stub data.
        assertEquals("SubSort", sort.get("sortlevel").getAsString());
        assertEquals("2", sort.get("uppersort").getAsString());
    }

    @Test
    public void searchTheListOpenTheDetailsAndDelete() throws Exception {
        // Menu entry 565 opens the goods list, which shows YS1001 before any search.
        Activity list = AppRun.menu(AppRun.home(), "565");
        AppRun.see(list, "YS1001");
        ((EditText) list.findViewById(R.id.item_search_et)).setText("休闲");
        // Searching 休闲 must both bring in YS2001 and drop YS1001; the await returns false on
        // timeout, and the assertTrue turns that into a failure.
        AppRun.click(list, "搜索");
        AppRun.see(list, "YS2001");
        assertTrue(AppRun.await(() -> !AppRun.texts(list).contains("YS1001"), 3000));
        AppRun.click(list, "YS2001");
        Activity details = AppRun.next(list, 3000);
        AppRun.see(details, "休闲长裤");
        // The colour/size rows sit below the info rows, so they are scrolled into view before
        // being looked for.
        showStockRows(details);
        AppRun.see(details, "黑色/XL");
        AppRun.see(details, "门店库存");
        // 门店库存 opens a popup that the activity holds; the test reaches it through getRecyclePopup
        // and waits, since the popup is built after the click.
        AppRun.click(details, "门店库存");
        ActivityGoodsDetails goods = (ActivityGoodsDetails) details;
        assertTrue(AppRun.await(() -> goods.getRecyclePopup() != null && goods.getRecyclePopup().isShowing(), 5000));
        AppRun.tap(goods.getRecyclePopup().getContentView().findViewById(R.id.pop_recycle_close));
        // The close button must hide the popup at once, as the direct assertFalse requires.
        assertFalse(goods.getRecyclePopup().isShowing());
        RecyclerView rows = details.findViewById(R.id.fragment_goods_details_rv);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // the buyers' rows at the end
        AppRun.see(details, "李四商行");
        // The buyer row's text must match exactly, with two spaces between the name, the quantity
        // and the number of bills.
        AppRun.click(details, "李四商行  数量:3  单数:1");
        assertEquals("ActivityWholeGuestAccountDetails", AppRun.next(details, 3000).getClass().getSimpleName());
        AppRun.back();
        // Deleting from the details closes that screen; back on the list, YS2001 must disappear
        // and the stub database must no longer hold it.
        AppRun.click(details, "删除");
        AppRun.await(details::isFinishing, 5000);
        AppRun.back();
        AppRun.await(() -> !AppRun.texts(list).contains("YS2001"), 5000);
        assertNull(server.getDb().find("commodity", "commcode", "YS2001"));
    }

    @Test
    public void editTheGoodsFromItsDetails() throws Exception {
        Activity list = AppRun.menu(AppRun.home(), "565");
        AppRun.see(list, "YS1001");
        AppRun.click(list, "YS1001");
        Activity details = AppRun.next(list, 3000);
        showStockRows(details);
        AppRun.see(details, "黑色/S");
        AppRun.click(details, "门店库存");
        ActivityGoodsDetails goods = (ActivityGoodsDetails) details;
        AppRun.await(() -> goods.getRecyclePopup() != null && goods.getRecyclePopup().isShowing(), 5000);
        View stores = goods.getRecyclePopup().getContentView();
        assertTrue(AppRun.await(() -> shows(stores, "总部店") && shows(stores, "中山路店"), 3000)); // both stores at once
        // Choosing a store opens a size popup, and choosing a colour/size with its stock opens a
        // third, stock popup.
        AppRun.click(stores, "中山路店");
        AppRun.await(() -> goods.getSizePopup() != null && goods.getSizePopup().isShowing(), 5000);
        AppRun.click(goods.getSizePopup().getContentView(), "黑色/S  库存:5");
        assertTrue(AppRun.await(() -> goods.getStockPopup() != null && goods.getStockPopup().isShowing(), 5000));
        // The popups are closed in reverse order of opening: stock, then size, then stores.
        AppRun.tap(goods.getStockPopup().getContentView().findViewById(R.id.pop_recycle_close));
        AppRun.tap(goods.getSizePopup().getContentView().findViewById(R.id.pop_recycle_close));
        AppRun.tap(stores.findViewById(R.id.pop_recycle_close));
        RecyclerView rows = details.findViewById(R.id.fragment_goods_details_rv);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 3); // the details row: sorts, status
        AppRun.see(details, "短袖T恤");
        assertEquals("T恤", ((TextView) details.findViewById(R.id.item_stock_four_secSort)).getText().toString());
        assertEquals("上架", ((TextView) details.findViewById(R.id.item_stock_four_status)).getText().toString());
        AppRun.click(details, "编辑");
        Activity edit = AppRun.next(details, 3000);
        // The edit form loads the goods asynchronously; waiting for the current name before typing
        // keeps the load from replacing the typed name.
        AppRun.await(() -> "圆领短袖T恤".equals(((EditText) edit.findViewById(R.id.goodsNew_name)).getText().toString()), 5000);
        ((EditText) edit.findViewById(R.id.goodsNew_name)).setText("圆领短袖T恤2");
        AppRun.tap(edit.findViewById(R.id.goodsNew_sure));
        // Commodity id 1 is the goods opened as YS1001; the await covers the asynchronous save,
        // and the assertEquals then fails with a clear message if the save never lands.
        AppRun.await(() -> "圆领短袖T恤2".equals(server.getDb().byId("commodity", "1").get("commname").getAsString()), 5000);
        assertEquals("圆领短袖T恤2", server.getDb().byId("commodity", "1").get("commname").getAsString());
        AppRun.back();
        // Back on the details, scrolling to the top must show the new name, so the details must
        // reload after the edit.
        rows.scrollToPosition(0);
        AppRun.see(details, "圆领短袖T恤2");
    }
}
