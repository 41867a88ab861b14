/*
 * One Robolectric test prints retail bill LS0001 through a Bluetooth printer that `PrinterHelper`
 * sets up with the name and address given. It reaches the bill from Home's retail figure and the
 * day's bill list. The first print tap finds no default printer and leads to the setting screen,
 * where the first listed device is chosen. Back on the bill, printing is confirmed, and the bytes
 * the printer received are decoded as GBK and checked.
 */
package cn.nornefen.yunsung.activity.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import cn.nornefen.yunsung.SalesHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Printing from a bill screen through BasePrintActivity: the retail bill LS0001's receipt (retail/print) to the Bluetooth printer, with the J28 setup on the way. */
@RunWith(RobolectricTestRunner.class)
public class RetailBillPrintTest {
    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    private static Activity billLS0001() throws Exception {
        // Home's retail figure, the day's bills, LS0001
        Activity home = AppRun.home();
        // The pager holds Home's figures. Every page except the wholesale one is tapped, so the
        // screen that opens is the retail figure's.
        ViewPager figures = home.findViewById(R.id.home_vp1);
        for (int i = 0; i < figures.getChildCount(); i++)
            if (!"批发销售".contentEquals(((TextView) figures.getChildAt(i).findViewById(R.id.home_moneyTip)).getText()))
                AppRun.tap(figures.getChildAt(i).findViewById(R.id.item_home_sale_view));
        Activity today = AppRun.next(home, 3000);
        AppRun.tap(today.findViewById(R.id.sale_billView));
        AppRun.tap(SalesHelper.row(today.getWindow().getDecorView(), "LS0001").findViewById(R.id.item_sale_store2_view));
        Activity details = AppRun.next(today, 3000);
        assertEquals(ActivityRetailStoreBillItemDetails.class, details.getClass());
        AppRun.see(details, "LS0001");
        return details;
    }

    @Test
    public void theReceiptReachesThePrinterChosenOnTheWay() throws Exception {
        // The helper is created before any screen opens. Its device is the one expected at list
        // position 0, and it receives the bytes read later.
        PrinterHelper printer = new PrinterHelper("GP-58", "00:11:22:33:44:55");
        Activity details = billLS0001();
        AppRun.tap(details.findViewById(R.id.sale_bill_print));
        AppRun.see(details, "还没设置默认打印机，是否前去设置？");
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        Activity setting = AppRun.next(details, 3000);
        RecyclerView list = setting.findViewById(R.id.printS_rv);
        // Choosing the first listed device and confirming sets it as the default printer.
        AppRun.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_print_view));
        AppRun.tap(setting.findViewById(R.id.printS_sure));
        // After returning, the bill screen now finds a default printer and asks whether to go on
        // printing.
        AppRun.back();
        AppRun.see(details, "已检测到默认打印机，是否继续打印小票？");
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        // The receipt is complete once its GBK text contains 合计, and up to 10000 ms is allowed. On
        // failure the message shows the text received.
        assertTrue(printer.text("GBK"), printer.awaitText("GBK", "合计", 10000));
        String ticket = printer.text("GBK");
        // The ticket starts with ESC @, the ESC/POS command that initializes the printer. The
        // store name and the bill header follow it.
        assertTrue(ticket, ticket.startsWith("\u001b@中山路店\n销售单 LS0001"));
        assertTrue(ticket, ticket.contains("YS1001"));
    }
}
