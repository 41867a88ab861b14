package cn.nornefen.yunsung.activity.yuncang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

/** H: filing a cloud bill's goods as a new commodity (ActivityYunGoodsAdd, from Home 283's bill details; ActivityYcAddGoods has no starter). */
@RunWith(RobolectricTestRunner.class)
public class ActivityYunGoodsAddTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void billGoodsIsFiledUnderANewCode() throws Exception {
        Activity stores = AppRun.menu(AppRun.home(), "283");
        AppRun.see(stores, "总部店");
        AppRun.click(stores, "总部店");
        Activity bill = AppRun.next(stores, 3000);
        assertEquals(ActivityYBillImport.class, bill.getClass());
        ((EditText) bill.findViewById(R.id.yb_bill)).setText("PF0001");
        bill.findViewById(R.id.yb_hand).performClick();
        Activity details = AppRun.next(bill, 5000);
        assertEquals(ActivityYBillDetails.class, details.getClass());
        AppRun.see(details, "YS2001");
        AppRun.click(details, "YS2001");
        Activity add = AppRun.next(details, 3000);
        assertEquals(ActivityYunGoodsAdd.class, add.getClass());
        ((EditText) add.findViewById(R.id.goodsNew_code)).setText("YS2002");
        pick(add, R.id.goodsNew_topView, "上装");
        pick(add, R.id.goodsNew_spView, "广州鑫源服饰");
        pick(add, R.id.goodsNew_goodsGroupTv, "默认分组");
        add.findViewById(R.id.goodsNew_sure).performClick();
        AppRun.await(() -> server.getDb().find("commodity", "commcode", "YS2002") != null, 5000);
        JsonObject g = server.getDb().find("commodity", "commcode", "YS2002");
        assertNotNull(g);
        assertEquals("休闲长裤", g.get("commname").getAsString());
    }

    private static void pick(Activity form, int field, String choice) throws Exception {
        form.findViewById(field).performClick();
        Activity picker = AppRun.next(form, 3000);
        AppRun.see(picker, choice);
        AppRun.click(picker, choice);
        AppRun.back();
        AppRun.see(form, choice);
    }
}
