/*
 * Drives the label print screen of the seeded in-store bill and reads what a fake TSC label
 * printer receives as GB2312 text. Each print in these tests passes a confirm dialog first. With
 * no stored printAddr, the screen offers the printer choice screen. With an address that no paired
 * device has, it offers to reset it and sends nothing. Most tests write printAddr into the yunsung
 * preferences directly to skip the choice. They then vary the count, price type, label size and
 * printed lines, and check the SIZE, BARCODE, TEXT and PRINT commands in the output.
 */
package cn.nornefen.yunsung.activity.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J31 (with the J28 "no printer" prompt): print goods labels of an in-store bill as TSC commands to the paired label printer. */
@RunWith(RobolectricTestRunner.class)
public class AtyLabelPrintTest {
    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    /**
     * Taps the sure button of the newest dialog, so callers must call it while the wanted dialog
     * is the latest one shown.
     */
    private static void confirm() {
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
    }

    @Test
    public void printsTheBillsGoodsAfterChoosingThePrinter() throws Exception {
        PrinterHelper printer = new PrinterHelper("TSC-244", "00:11:22:33:44:66");
        Activity home = AppRun.home();
        Activity labels = PrinterHelper.labelsOfTheSeededInStoreBill(home);
        assertEquals(AtyLabelPrint.class, labels.getClass());
        // the bill's 10 white S shirts: print asks first, then, with no default printer, offers the printer screen
        AppRun.tap(labels.findViewById(R.id.lp_print));
        AppRun.see(labels, "确认打印商品标签？");
        confirm();
        AppRun.see(labels, "还没设置默认打印机，是否前去设置？");
        confirm();
        // After the second confirm the printer choice screen is started; choosing and saving there
        // gives the address used for printing.
        Activity setting = AppRun.next(labels, 3000);
        assertEquals(ActivityPrintSetting.class, setting.getClass());
        RecyclerView list = setting.findViewById(R.id.printS_rv);
        AppRun.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_print_view));
        AppRun.tap(setting.findViewById(R.id.printS_sure));
        // Going back after saving lets the pending print carry on with no further tap, as the
        // await below shows.
        AppRun.back();
        assertTrue(printer.awaitText("GB2312", "PRINT 1,10", 10000));
        String tsc = printer.text("GB2312");
        // The default label is 40 by 80 mm with a 2 mm gap, and CLS must appear among the
        // commands.
        assertTrue(tsc, tsc.contains("SIZE 40 mm,80 mm") && tsc.contains("GAP 2 mm") && tsc.contains("CLS"));
        // The barcode and the name and item number lines of the bill's goods.
        assertTrue(tsc, tsc.contains("6900000000104") && tsc.contains("品名:圆领短袖T恤") && tsc.contains("货号:YS1001"));
    }

    @Test
    public void countsPriceTypeAndPrinterFaults() throws Exception {
        PrinterHelper printer = new PrinterHelper("TSC-244", "00:11:22:33:44:66");
        AtyLabelPrint labels = (AtyLabelPrint) PrinterHelper.labelsOfTheSeededInStoreBill(AppRun.home());
        // getChildAt(0) is the first laid-out row of the goods list. Later checks fetch it again
        // after idling, instead of reusing this view.
        View row = ((RecyclerView) labels.findViewById(R.id.lp_rv)).getChildAt(0);
        AppRun.tap(row.findViewById(R.id.item_lg_minus));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The minus button takes the count from 10 to 9.
        assertEquals("9", ((TextView) ((RecyclerView) labels.findViewById(R.id.lp_rv)).getChildAt(0).findViewById(R.id.item_lg_num)).getText().toString());
        // a count of 0 leaves nothing to print
        count(labels, "0");
        assertFalse(labels.findViewById(R.id.lp_print).isEnabled());
        // A count of 3 enables printing again; the later print of this test expects PRINT 1,3.
        count(labels, "3");
        assertTrue(labels.findViewById(R.id.lp_print).isEnabled());
        // the retail price instead of the wholesale one
        AppRun.tap(((RecyclerView) labels.findViewById(R.id.lp_rv)).getChildAt(0).findViewById(R.id.item_lg_price));
        // The price popup's content view; the option tapped next carries the retail price text.
        View popup = labels.getPriceTypePopup().getContentView();
        assertEquals("零售价:99.00", ((TextView) popup.findViewById(R.id.pop_sex_female)).getText().toString());
        AppRun.tap(popup.findViewById(R.id.pop_sex_female));
        AppRun.see(labels, "零售价:99.00");

        // An address that no paired device has: printing asks to reset the printer, and after
        // cancelling no byte has reached the printer.
        labels.getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit().putString("printAddr", "00:11:22:33:44:77").apply();
        AppRun.tap(labels.findViewById(R.id.lp_print));
        confirm();
        AppRun.see(labels, "匹配设备出现异常，是否前往重新设置?");
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel));
        assertEquals(0, printer.bytes().length);

        // Back to the paired address, this print carries count 3 and the retail price 99.00 chosen
        // above.
        labels.getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit().putString("printAddr", "00:11:22:33:44:66").apply();
        AppRun.tap(labels.findViewById(R.id.lp_print));
        confirm();
        assertTrue(printer.awaitText("GB2312", "PRINT 1,3", 10000));
        assertTrue(printer.text("GB2312"), printer.text("GB2312").contains("\"99.00\""));

        // With the printer switched off, the print must end in the failure toast, read through
        // PrinterHelper.lastToast within 10000 ms.
        printer.switchOff();
        AppRun.tap(labels.findViewById(R.id.lp_print));
        confirm();
        assertTrue(AppRun.await(() -> "打印失败，请检查打印机".equals(PrinterHelper.lastToast()), 10000));
    }

    @Test
    public void aNarrowLabelIsOneTurnedBarcode() throws Exception {
        PrinterHelper printer = new PrinterHelper("TSC-244", "00:11:22:33:44:66");
        AtyLabelPrint labels = (AtyLabelPrint) PrinterHelper.labelsOfTheSeededInStoreBill(AppRun.home());
        // The size dialog has three fields, taken below as width, height and gap in mm, going by
        // the SIZE command and the 15X30X2 text.
        AppRun.tap(labels.findViewById(R.id.lp_page));
        Dialog size = labels.getConfirmDialog();
        ((EditText) size.findViewById(R.id.dialog_2et_et2)).setText("");
        // An empty second field keeps the sure button disabled.
        assertFalse(size.findViewById(R.id.dialog_2et_sure).isEnabled());
        ((EditText) size.findViewById(R.id.dialog_2et_et1)).setText("15");
        ((EditText) size.findViewById(R.id.dialog_2et_et2)).setText("30");
        ((EditText) size.findViewById(R.id.dialog_2et_et3)).setText("2");
        AppRun.tap(size.findViewById(R.id.dialog_2et_sure));
        // The size is shown with the gap label and stored under admin-scale without it.
        AppRun.see(labels, "15X30X2(间隙)");
        assertEquals("15X30X2", labels.getSharedPreferences("yunsung", Context.MODE_PRIVATE).getString("admin-scale", ""));
        labels.getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit().putString("printAddr", "00:11:22:33:44:66").apply();
        AppRun.tap(labels.findViewById(R.id.lp_print));
        confirm();
        assertTrue(PrinterHelper.lastToast(), printer.awaitText("GB2312", "PRINT 1,10", 10000));
        String tsc = printer.text("GB2312");
        // On a 15 by 30 mm label only a code 128 barcode at 100,120, 80 high, is drawn, and no
        // TEXT command at all.
        assertTrue(tsc, tsc.contains("SIZE 15 mm,30 mm") && tsc.contains("BARCODE 100,120,\"128\",80,") && tsc.contains("\"6900000000104\""));
        assertFalse(tsc, tsc.contains("TEXT"));
    }

    @Test
    public void theChosenLinesArePrinted() throws Exception {
        PrinterHelper printer = new PrinterHelper("TSC-244", "00:11:22:33:44:66");
        AtyLabelPrint labels = (AtyLabelPrint) PrinterHelper.labelsOfTheSeededInStoreBill(AppRun.home());
        AppRun.click(labels, "打印内容");
        View popup = labels.getPrintText().getContentView();
        // tick toggles a line. The name and brand lines start ticked, so these taps drop 品名: and
        // 品牌: from the print while 货号 and 种类 stay.
        tick(popup, "商品名称");
        tick(popup, "品牌");
        AppRun.tap(popup.findViewById(R.id.pop_printContent_sure));
        labels.getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit().putString("printAddr", "00:11:22:33:44:66").apply();
        AppRun.tap(labels.findViewById(R.id.lp_print));
        confirm();
        assertTrue(printer.awaitText("GB2312", "PRINT 1,10", 10000));
        String tsc = printer.text("GB2312");
        assertFalse(tsc, tsc.contains("品名:") || tsc.contains("品牌:"));
        assertTrue(tsc, tsc.contains("货号:YS1001") && tsc.contains("种类:上装"));
    }

    @Test
    public void aLabelOfTheBarcodeAloneIsPrinted() throws Exception {
        PrinterHelper printer = new PrinterHelper("TSC-244", "00:11:22:33:44:66");
        AtyLabelPrint labels = (AtyLabelPrint) PrinterHelper.labelsOfTheSeededInStoreBill(AppRun.home());
        AppRun.click(labels, "打印内容");
        View popup = labels.getPrintText().getContentView();
        // Unticks every text line shown in the first screenful of the list.
        for (String line : new String[] {"商品名称", "货号", "品牌", "种类", "色码"})
            tick(popup, line);
        RecyclerView lines = popup.findViewById(R.id.pop_printContent_rv);
        // tick only sees laid-out rows, so the list is scrolled before the lines further down are
        // searched.
        lines.scrollToPosition(5); // the finger scrolls down to the rest
        tick(popup, "面料");
        // The last row holds 零售价.
        lines.scrollToPosition(lines.getAdapter().getItemCount() - 1);
        tick(popup, "零售价");
        AppRun.tap(popup.findViewById(R.id.pop_printContent_sure));
        labels.getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit().putString("printAddr", "00:11:22:33:44:66").apply();
        AppRun.tap(labels.findViewById(R.id.lp_print));
        confirm();
        assertTrue(PrinterHelper.lastToast(), printer.awaitText("GB2312", "PRINT 1,10", 10000));
        String tsc = printer.text("GB2312");
        assertTrue(tsc, tsc.contains("BARCODE ") && tsc.contains("\"6900000000104\""));
        // With all the text lines unticked, only the barcode of the goods is left on the label.
        assertFalse(tsc, tsc.contains("货号:"));
    }

    /**
     * Idles the main looper so the list is laid out, then taps the check image of the first
     * laid-out row whose text equals line. Rows scrolled off screen are not children, so they
     * cannot be found. When none match, it throws an AssertionError listing the texts shown.
     */
    private static void tick(View popup, String line) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        RecyclerView rows = popup.findViewById(R.id.pop_printContent_rv);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (line.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.item_pc_tv)).getText())) {
                AppRun.tap(rows.getChildAt(i).findViewById(R.id.item_pc_checkImg));
                return;
            }
        throw new AssertionError("no line " + line + " in " + AppRun.texts(rows));
    }

    /**
     * Taps the first row's count, types n into the number dialog and confirms, then idles so the
     * row rebinds with the new count.
     */
    private static void count(AtyLabelPrint labels, String n) {
        AppRun.tap(((RecyclerView) labels.findViewById(R.id.lp_rv)).getChildAt(0).findViewById(R.id.item_lg_num));
        ((EditText) labels.getNumDialog().findViewById(R.id.dialog_num_et)).setText(n);
        AppRun.tap(labels.getNumDialog().findViewById(R.id.dialog_num_sure));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
