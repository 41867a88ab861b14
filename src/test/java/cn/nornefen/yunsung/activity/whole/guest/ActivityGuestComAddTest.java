/*
 * Adds a wholesale customer with three shops through the add screen, reached from menu 646 through
 * its wgm_all list and 新增客户. It checks the customer and cusshop rows that the stub server stores.
 * Along the way it checks that the head bar sits at the top, that its back button finishes the
 * screen, and that 添加店铺 is refused while the last shop row has no name. type fills an EditText by
 * id, either anywhere in a screen's window or inside one row view.
 */
package cn.nornefen.yunsung.activity.whole.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** I9: adding a wholesale customer with its shops (from the customer list). */
@RunWith(RobolectricTestRunner.class)
public class ActivityGuestComAddTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void newCustomerIsSavedWithItsThreeShops() throws Exception {
        // the Work tab shows 647 only to companies of type 2; the seeded company adds customers from the customer list
        Activity manager = AppRun.menu(AppRun.home(), "646");
        // Waiting for "1 ▸" makes sure the overview has loaded before wgm_all is tapped.
        AppRun.see(manager, "1 ▸");
        AppRun.tap(manager.findViewById(R.id.wgm_all));
        Activity list = AppRun.next(manager, 3000);
        AppRun.click(list, "新增客户");
        Activity add = AppRun.next(list, 3000);
        assertEquals(ActivityGuestComAdd.class, add.getClass());
        int[] at = new int[2];
        add.findViewById(R.id.head_back).getLocationOnScreen(at);
        assertTrue("back at y " + at[1], at[1] < 100); // the head bar stands at the top, the form scrolls below it
        AppRun.tap(add.findViewById(R.id.head_back));
        // Back finishes the form. AppRun.back returns to the list so the form can be opened
        // afresh.
        assertTrue(add.isFinishing());
        AppRun.back();
        AppRun.click(list, "新增客户");
        add = AppRun.next(list, 3000);
        type(add, R.id.gca_et_name, "王五服饰");
        type(add, R.id.gca_et_tel, "13800000003");
        type(add, R.id.gca_st_name, "王五服饰总店");
        type(add, R.id.gca_st_details, "人民路1号");
        type(add, R.id.gca_st_tel, "13800000003");
        // two more shops; each 添加店铺 adds a row named after the customer, refused while the last row has no name
        AppRun.click(add, "添加店铺");
        AppRun.click(add, "添加店铺");
        ViewGroup rows = add.findViewById(R.id.gca_stView);
        // Blanking the second added row's name makes the next 添加店铺 a refusal, so the row count
        // stays at 2.
        type(rows.getChildAt(1), R.id.gca_st_name, "");
        AppRun.click(add, "添加店铺");
        assertEquals(2, rows.getChildCount());
        type(rows.getChildAt(1), R.id.gca_st_name, "王五服饰东门店");
        type(rows.getChildAt(1), R.id.gca_st_details, "东门路3号");
        AppRun.tap(rows.getChildAt(0).findViewById(R.id.gca_st_pca)); // the second shop's region, picked after the third was added
        Activity pca = AppRun.next(add, 3000);
        // The region is typed into the picker's three fields and confirmed with 确定.
        type(pca, R.id.pca_province, "广东省");
        type(pca, R.id.pca_city, "广州市");
        type(pca, R.id.pca_area, "天河区");
        AppRun.click(pca, "确定");
        AppRun.back();
        // With every shop row named again, the save button is enabled.
        assertTrue(add.findViewById(R.id.gca_sure).isEnabled());
        AppRun.tap(add.findViewById(R.id.gca_sure));
        AppRun.await(add::isFinishing, 5000);
        JsonObject c = server.getDb().find("customer", "cusname", "王五服饰");
        assertNotNull(c);
        JsonObject shop = server.getDb().find("cusshop", "shopname", "王五服饰总店");
        assertEquals(c.get("id").getAsString(), shop.get("customer").getAsString());
        assertEquals("人民路1号", shop.get("addr").getAsString());
        // The row added automatically keeps its generated name 王五服饰ys2 and is stored with the
        // district 天河区 picked for it.
        assertEquals("天河区", server.getDb().find("cusshop", "shopname", "王五服饰ys2").get("district").getAsString());
        assertEquals("东门路3号", server.getDb().find("cusshop", "shopname", "王五服饰东门店").get("addr").getAsString());
        // Exactly three cusshop rows point at the new customer's id: the first shop and the two
        // added rows.
        assertEquals(3, server.getDb().table("cusshop").stream().filter(s -> s.get("customer").getAsString().equals(c.get("id").getAsString())).count());
    }

    /**
     * Searches the whole window, so the first view with that id is filled.
     */
    private static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /**
     * Limiting the search to one row view matters because every shop row uses the same ids.
     */
    private static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }
}
