/*
 * Covers the wholesale out-stock records under menu entry "564", ActivityYunInStoreManager, and a
 * bill's detail screen, ActivityWholeInStoreDetails. The first test stores a default template and
 * a printer address in the "yunsung" preferences, opens the seeded bill PF0001 and prints it. It
 * then reads the GBK text sent to the PrinterHelper device. The second test moves PF0001 three
 * days back, finds it under the week tab, and prints with no default template stored, which opens
 * ActivityWholeMode instead.
 */
package cn.nornefen.yunsung.activity.yuncang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** E1-E2: wholesale out-stock records by date, a bill's detail and its Bluetooth ticket. */
@RunWith(RobolectricTestRunner.class)
public class ActivityYunInStoreManagerTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void todaysOutBillOpensWithItsGoodsAndPrintsItsTicket() throws Exception {
        Activity home = AppRun.home();
        // The helper's address is the same one stored as printAddr below, so the app prints to
        // this device.
        PrinterHelper printer = new PrinterHelper("票据打印机", "00:11:22:33:44:55");
        // commit writes synchronously, so defaultmode and printAddr are stored before any screen
        // reads them.
        home.getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit()
                .putInt("defaultmode", 1).putString("printAddr", "00:11:22:33:44:55").commit();
        Activity details = openSeededBill(home);
        AppRun.see(details, "YS2001");
        // ws of 0.00 and cash of 537.00 match PF0001's 537.00 paid wholly in cash.
        assertEquals("0.00", text(details, R.id.yunInStoreDetails_ws));
        assertEquals("537.00", text(details, R.id.yunInStoreDetails_cash));

        AppRun.tap(details.findViewById(R.id.goodsManager_edit));
        // The first entry of the edit menu leads to the print confirmation.
        AppRun.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        AppRun.see(details, "打印此批发单？");
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        // Waits up to 5 s for the GBK-decoded text to contain the bill line; the text received so
        // far is the failure message.
        assertTrue(printer.text("GBK"), printer.awaitText("GBK", "批发单 PF0001", 5000));
        assertTrue(printer.text("GBK").contains("李四商行"));
    }

    @Test
    public void weekTabReachesBackSixDaysAndPrintWithoutTemplateAsksForOne() throws Exception {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, -3);
        // "%tF" gives the yyyy-MM-dd date, so ctime becomes 10:00 three days ago, outside today's
        // list.
        server.getDb().find("whole", "wholeno", "PF0001").addProperty("ctime", String.format("%tF 10:00:00", c));
        Activity list = AppRun.menu(AppRun.home(), "564");
        // Waits for item_emp_view to show before the week tab is tapped.
        AppRun.await(() -> list.findViewById(R.id.item_emp_view).isShown(), 5000);
        assertTrue(list.findViewById(R.id.item_emp_view).isShown());
        // headTime_t2 is the week tab; a bill three days old falls within its reach back of six
        // days.
        AppRun.tap(list.findViewById(R.id.headTime_t2));
        AppRun.see(list, "PF0001");

        RecyclerView rv = list.findViewById(R.id.yunInStore_rv);
        // findViewHolderForAdapterPosition(0) is the first bill's holder, PF0001 here.
        AppRun.tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_yun_ins_view));
        Activity details = AppRun.next(list, 3000);
        AppRun.tap(details.findViewById(R.id.goodsManager_edit));
        AppRun.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        // No defaultmode is stored in this test, so confirming print opens ActivityWholeMode.
        assertEquals(ActivityWholeMode.class, AppRun.next(details, 3000).getClass());
    }

    /**
     * Opens the record list, checks it shows PF0001 and its customer, and opens row 0 as the
     * detail screen.
     */
    private Activity openSeededBill(Activity home) throws Exception {
        Activity list = AppRun.menu(home, "564");
        assertEquals(ActivityYunInStoreManager.class, list.getClass());
        AppRun.see(list, "PF0001");
        AppRun.see(list, "李四商行");
        RecyclerView rv = list.findViewById(R.id.yunInStore_rv);
        AppRun.tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_yun_ins_view));
        Activity details = AppRun.next(list, 3000);
        assertEquals(ActivityWholeInStoreDetails.class, details.getClass());
        return details;
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }
}
