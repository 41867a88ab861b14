/*
 * Robolectric tests drive the wholesale record list at menu "670" against the stub server set up
 * before each test. One test filters the list by a customer picked from ActivityWhSelectGuest and
 * opens a record's detail. Another checks the picker's empty view and add button for a name with
 * no match. A third opens a shipped bill for editing from its detail and holds it again, then
 * checks the stub database for the status change and the stock coming back. Each test finds
 * PF0001's row before acting, so its steps start from a loaded list.
 */
package cn.nornefen.yunsung.activity.whole.newcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.SalesHelper;
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWhSelectGuest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J19, J21: wholesale records, filtered by a customer picked from the customer list, and one record's detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWholeRecordTest {

    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void recordsFilteredByAPickedCustomerOpenTheirDetail() throws Exception {
        Activity records = AppRun.menu(AppRun.home(), "670");
        assertEquals(ActivityWholeRecord.class, records.getClass());
        SalesHelper.row(records.getWindow().getDecorView(), "PF0001");
        // Opens the filter panel, then its customer field, which starts the picker.
        AppRun.tap(records.findViewById(R.id.head_moreImg2));
        AppRun.tap(records.findViewById(R.id.yis_h_cus));
        Activity pick = AppRun.next(records, 3000);
        assertEquals(ActivityWhSelectGuest.class, pick.getClass());
        View guest = SalesHelper.row(pick.getWindow().getDecorView(), "李四商行");
        // Picking the guest and going back must leave the name in the filter panel, checked next.
        AppRun.click(guest, "李四商行");
        AppRun.back();
        AppRun.see(records, "李四商行");
        // Applies the filter; PF0001 must still be listed, so it belongs to 李四商行.
        AppRun.tap(records.findViewById(R.id.yis_h_sure));
        View record = SalesHelper.row(records.getWindow().getDecorView(), "PF0001");
        AppRun.tap(record.findViewById(R.id.item_yun_ins_view));
        Activity details = AppRun.next(records, 3000);
        assertEquals(ActivityWholeRecordDetails.class, details.getClass());
        AppRun.see(details, "YS2001");
    }

    /** The filter's customer picker, with its 全部 entry: a name that matches no customer shows the empty view and the add button. */
    @Test
    public void aCustomerSearchWithNoMatchShowsTheEmptyView() throws Exception {
        Activity records = AppRun.menu(AppRun.home(), "670");
        SalesHelper.row(records.getWindow().getDecorView(), "PF0001");
        AppRun.tap(records.findViewById(R.id.head_moreImg2));
        AppRun.tap(records.findViewById(R.id.yis_h_cus));
        Activity pick = AppRun.next(records, 3000);
        SalesHelper.row(pick.getWindow().getDecorView(), "李四商行");
        ((EditText) pick.findViewById(R.id.item_search_et)).setText("王五");
        AppRun.see(pick, "还没有客户哦~");
        assertTrue(pick.findViewById(R.id.item_search_add).isShown());
    }

    /** J20: a shipped wholesale bill opened for editing from its detail, with its customer and lines, and held again. */
    @Test
    public void aShippedBillOpensForEditing() throws Exception {
        // Baseline stock, so the last check is a change of +3 rather than an absolute count.
        int before = server.getDb().stockOf(1, "107");
        Activity records = AppRun.menu(AppRun.home(), "670");
        AppRun.tap(SalesHelper.row(records.getWindow().getDecorView(), "PF0001").findViewById(R.id.item_yun_ins_view));
        Activity details = AppRun.next(records, 3000);
        AppRun.see(details, "YS2001");
        AppRun.tap(details.findViewById(R.id.wrd_edit));
        AppRun.see(details, "确定编辑该批发单?");
        // The edit prompt is confirmed through its "确定" text in the latest dialog.
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Activity edit = AppRun.next(details, 3000);
        assertEquals(ActivityWholeSaleReBuild.class, edit.getClass());
        AppRun.see(edit, "YS2001");
        AppRun.see(edit, "编辑出库单");
        // "(已选：3)" counts the three pieces on the bill, loaded into the edit screen.
        AppRun.see(edit, "YS2001(已选：3)"); // the bill's lines, loaded for editing
        AppRun.tap(edit.findViewById(R.id.fragmentWhole_save));
        // A successful save closes the edit screen; wait up to 5000 ms.
        assertTrue(AppRun.await(edit::isFinishing, 5000));
        assertEquals("挂单保存成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString());
        // Status 1 is held (挂单); in these tests a paid bill is 3 and a voided one 4.
        assertEquals(1, server.getDb().find("whole", "wholeno", "PF0001").get("bstatus").getAsInt()); // held again
        assertEquals(before + 3, server.getDb().stockOf(1, "107")); // its shipped goods back in stock
    }
}
