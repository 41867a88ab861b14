package cn.nornefen.yunsung.activity.yuncang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** H: a cloud bill's goods and their filing (ActivityYunGoodsAdd, from Home 283's bill details; ActivityYcAddGoods has no starter). */
@RunWith(RobolectricTestRunner.class)
public class ActivityYunGoodsAddTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void billGoodsOnFileShowsItsCountAndIsNotFiledAgain() throws Exception {
        Activity stores = AppRun.menu(AppRun.home(), "283");
        AppRun.see(stores, "总部店");
        AppRun.click(stores, "总部店");
        Activity bill = AppRun.next(stores, 3000);
        assertEquals(ActivityYBillImport.class, bill.getClass());
        ((EditText) bill.findViewById(R.id.yb_bill)).setText("PF0001");
        AppRun.tap(bill.findViewById(R.id.yb_hand));
        Activity details = AppRun.next(bill, 5000);
        assertEquals(ActivityYBillDetails.class, details.getClass());
        AppRun.see(details, "YS2001");
        AppRun.see(details, "× 3"); // the goods is on file: its count, not 未建档
        AppRun.click(details, "YS2001");
        Activity add = AppRun.next(details, 3000);
        assertEquals(ActivityYunGoodsAdd.class, add.getClass());
        AppRun.see(add, "已建档");
        assertFalse(add.findViewById(R.id.goodsNew_sure).isEnabled());
    }
}
