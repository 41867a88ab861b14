package cn.nornefen.yunsung.activity.whole.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** I9: adding a wholesale customer with its first shop (from the customer list). */
@RunWith(RobolectricTestRunner.class)
public class ActivityGuestComAddTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void newCustomerIsSavedWithItsShop() throws Exception {
        // the Work tab shows 647 only to companies of type 2; the seeded company adds customers from the customer list
        Activity manager = AppRun.menu(AppRun.home(), "646");
        AppRun.see(manager, "1 ▸");
        AppRun.tap(manager.findViewById(R.id.wgm_all));
        Activity list = AppRun.next(manager, 3000);
        AppRun.click(list, "新增客户");
        Activity add = AppRun.next(list, 3000);
        assertEquals(ActivityGuestComAdd.class, add.getClass());
        type(add, R.id.gca_et_name, "王五服饰");
        type(add, R.id.gca_et_tel, "13800000003");
        type(add, R.id.gca_st_name, "王五服饰总店");
        type(add, R.id.gca_st_details, "人民路1号");
        type(add, R.id.gca_st_tel, "13800000003");
        assertTrue(add.findViewById(R.id.gca_sure).isEnabled());
        AppRun.tap(add.findViewById(R.id.gca_sure));
        AppRun.await(add::isFinishing, 5000);
        JsonObject c = server.getDb().find("customer", "cusname", "王五服饰");
        assertNotNull(c);
        JsonObject shop = server.getDb().find("cusshop", "shopname", "王五服饰总店");
        assertEquals(c.get("id").getAsString(), shop.get("customer").getAsString());
        assertEquals("人民路1号", shop.get("addr").getAsString());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
