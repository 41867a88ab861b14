/*
 * Walks one shop account entry through its life against the stub server. It is created on the new
 * entry screen after a store and a type are picked, filtered by type on the book, edited to a new
 * amount and deleted. After each step the storeaccount table of the stub database is read to check
 * what the screen sent. The book's texts are also checked for the entry, the period totals and the
 * empty message.
 */
package cn.nornefen.yunsung.activity.collectionflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.SalesHelper;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** J15, J16: the shop account book — add an entry, edit its money, delete it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityShopAccountTest {
    /**
     * Kept from AppRun.serve so the test can read the storeaccount table.
     */
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /**
     * Sets the text of the EditText with this id under root.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void addEditAndDeleteAnEntry() throws Exception {
        Activity book = AppRun.menu(AppRun.home(), "178");
        assertEquals(ActivityShopAccount.class, book.getClass());
        AppRun.see(book, "没有数据哦~");
        AppRun.click(book, "新增");
        Activity entry = AppRun.next(book, 3000);
        assertEquals(ActivityShopAccountNew.class, entry.getClass());
        // The new entry's head row is found by its 请选择 text, and its fields are filled below until
        // saving.
        View head = SalesHelper.row(entry.getWindow().getDecorView(), "请选择");
        AppRun.tap(head.findViewById(R.id.item_sa_new_head_store)); // the admin picks the store
        Activity stores = AppRun.next(entry, 3000);
        // Choosing 中山路店 is what gives store "2" in the stored row below.
        AppRun.click(SalesHelper.row(stores.getWindow().getDecorView(), "中山路店"), "中山路店");
        AppRun.back();
        AppRun.tap(head.findViewById(R.id.item_sa_new_head_type1)); // loads the types, then the picker
        Activity types = AppRun.next(entry, 3000);
        assertEquals(SelectAccountType.class, types.getClass());
        // Completing the picker without tapping a type keeps its first, which the filter below
        // later shows as 人工支出.
        AppRun.tap(types.findViewById(R.id.complete));
        AppRun.back();
        assertTrue(!entry.findViewById(R.id.sa_new_sure).isEnabled()); // no title, receipts or money yet
        type(head, R.id.item_sa_new_head_mark, "十二月房租");
        type(head, R.id.item_sa_new_head_num, "1");
        type(head, R.id.item_sa_new_head_money, "3000");
        assertTrue(entry.findViewById(R.id.sa_new_sure).isEnabled());
        AppRun.tap(entry.findViewById(R.id.sa_new_sure));
        // Saving goes to the stub server before the screen finishes, so await allows up to 10000
        // ms.
        assertTrue(AppRun.await(entry::isFinishing, 10000));
        AppRun.back();
        List<JsonObject> rows = server.getDb().table("storeaccount");
        assertEquals(1, rows.size());
        // The money is stored as the typed text "3000", not a formatted amount.
        assertEquals("2", rows.get(0).get("store").getAsString());
        assertEquals("3000", rows.get(0).get("money").getAsString());
        AppRun.tap(book.findViewById(R.id.sa_type1)); // filter by the entry's type, 人工支出 (the first after 全部)
        ActivityShopAccount screen = (ActivityShopAccount) book;
        // The type popup only appears once the types are loaded, so await polls until it is
        // showing.
        assertTrue(AppRun.await(() -> screen.getSortPopup() != null && screen.getSortPopup().isShowing(), 10000));
        RecyclerView sorts = screen.getPopupRecycler();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // sorts laid out by its window, as shown
        // Child 1 is the first type, since child 0 is 全部.
        assertEquals("人工支出", ((TextView) sorts.getChildAt(1).findViewById(R.id.item_list_tv)).getText().toString());
        AppRun.tap(sorts.getChildAt(1).findViewById(R.id.item_list_view));
        View row = SalesHelper.row(book.getWindow().getDecorView(), "十二月房租");
        AppRun.see(book, "本期支出：3000.00 本期收入：0.00"); // the first type, 人工支出, is an expense (one receipt)

        AppRun.click(row, "编辑");
        Activity edit = AppRun.next(book, 3000);
        AppRun.see(edit, "编辑账目");
        // On the edit screen the head row shows the chosen store, so it is found by 中山路店.
        View editHead = SalesHelper.row(edit.getWindow().getDecorView(), "中山路店");
        type(editHead, R.id.item_sa_new_head_money, "3200");
        AppRun.tap(edit.findViewById(R.id.sa_new_sure));
        assertTrue(AppRun.await(edit::isFinishing, 10000));
        AppRun.back();
        assertEquals("3200", server.getDb().table("storeaccount").get(0).get("money").getAsString());
        // The row is looked up again after the edit and found by its new amount, 3200.
        row = SalesHelper.row(book.getWindow().getDecorView(), "3200");

        AppRun.click(row, "删除");
        AppRun.see(book, "没有数据哦~");
        // The delete tap alone is enough to empty both the book and the storeaccount table.
        assertEquals(0, server.getDb().table("storeaccount").size());
    }
}
