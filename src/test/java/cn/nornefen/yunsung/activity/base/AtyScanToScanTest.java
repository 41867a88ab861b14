package cn.nornefen.yunsung.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting;
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Scan and print barcodes (扫码打码, Home -531): scanned codes are listed, then each is printed as a TSC barcode label. */
@RunWith(RobolectricTestRunner.class)
public class AtyScanToScanTest {
    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    /**
     * Idling the main looper after sending lets the screen's receiver handle the broadcast before
     * the caller inspects the list.
     */
    private static void scanned(Activity screen, String code) {
        screen.sendBroadcast(new Intent("SCANTOSCAN").putExtra("data", code));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void scannedCodesArePrintedOneLabelEach() throws Exception {
        // This is the address later written to printAddr. Until then the device is paired but the
        // screen has no default printer.
        PrinterHelper printer = new PrinterHelper("TSC-244", "00:11:22:33:44:66");
        Activity home = AppRun.home();
        Activity screen = PrinterHelper.tool(home, "扫码打码");
        assertEquals(AtyScanToScan.class, screen.getClass());
        AppRun.see(screen, "还没有条码哦~");
        assertFalse(screen.findViewById(R.id.sts_print).isEnabled());
        AppRun.click(screen, "扫码");
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyQrCodeActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("SCANTOSCAN", scan.getStringExtra("cast"));
        scanned(screen, "6900000000104");
        // An empty scan is sent between two codes, and the list check below shows it is dropped
        // rather than listed.
        scanned(screen, "");
        scanned(screen, "6900000000105");
        assertEquals(java.util.Arrays.asList("6900000000104", "6900000000105"), ((AtyScanToScan) screen).scanAdapter.getItems());
        assertFalse(screen.findViewById(R.id.item_emp_view).isShown());
        // With rows present, the empty notice is hidden and the print button becomes enabled.
        assertTrue(screen.findViewById(R.id.sts_print).isEnabled());
        // the label size: 30X40X2, kept per account
        AppRun.tap(screen.findViewById(R.id.sts_scale));
        // The three fields are taken as width, height and gap, as the saved 30X40X2 and the later
        // SIZE 30 mm,40 mm and GAP 2 mm show.
        Dialog size = ShadowDialog.getLatestDialog();
        ((EditText) size.findViewById(R.id.dialog_2et_et1)).setText("30");
        ((EditText) size.findViewById(R.id.dialog_2et_et2)).setText("40");
        ((EditText) size.findViewById(R.id.dialog_2et_et3)).setText("2");
        AppRun.tap(size.findViewById(R.id.dialog_2et_sure));
        AppRun.see(screen, "纸张大小30X40X2");
        assertEquals("30X40X2", screen.getSharedPreferences("yunsung", 0).getString("admin-YYBscale", ""));

        // no default printer yet: the printer screen is offered
        AppRun.click(screen, "打印");
        // The first tap on 打印 opens a confirmation. Only after it is accepted does the screen ask
        // to go to the printer settings.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        AppRun.see(screen, "还没设置默认打印机，是否前去设置？");
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        // getNextStartedActivity reads the intent the screen started without running the printer
        // screen.
        assertEquals(ActivityPrintSetting.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.getSharedPreferences("yunsung", 0).edit().putString("printAddr", "00:11:22:33:44:66").apply();
        AppRun.click(screen, "打印");
        AppRun.see(screen, "确认打印？");
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        // Bytes are decoded as GB2312, the charset used for labels. Waiting up to 10 s for EOP
        // lets the job reach the socket before the full text is read.
        assertTrue(printer.awaitText("GB2312", "EOP", 10000));
        String tsc = printer.text("GB2312");
        assertTrue(tsc, tsc.contains("SIZE 30 mm,40 mm") && tsc.contains("GAP 2 mm"));
        // Both codes appear quoted, and the first comes before the second, so the labels follow
        // scan order.
        assertTrue(tsc, tsc.indexOf("\"6900000000104\"") > 0 && tsc.indexOf("\"6900000000104\"") < tsc.indexOf("\"6900000000105\""));
        // Splitting on PRINT 1,1 gives one more piece than there are matches, so the result 2
        // means one print command per code.
        assertEquals(2, tsc.split("PRINT 1,1").length - 1);

        AppRun.click(screen, "清空");
        AppRun.see(screen, "确认清除列表？");
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        AppRun.see(screen, "还没有条码哦~");
        assertFalse(screen.findViewById(R.id.sts_print).isEnabled());
    }

    @Test
    public void aDeletedCodeIsTheOneTapped() throws Exception {
        Activity screen = PrinterHelper.tool(AppRun.home(), "扫码打码");
        scanned(screen, "6900000000104");
        scanned(screen, "6900000000105");
        scanned(screen, "6900000000106");
        deleteFirst(screen, "6900000000104");
        deleteFirst(screen, "6900000000105");
        assertEquals(java.util.Arrays.asList("6900000000106"), ((AtyScanToScan) screen).scanAdapter.getItems());
    }

    /**
     * This always works on adapter position 0. It checks that row shows the expected code before
     * tapping its delete icon, so each call proves the removed row is the tapped one and that the
     * rows below moved up.
     */
    private static void deleteFirst(Activity screen, String code) throws Exception {
        // Idling first lets the previous change be laid out, so the view holder at position 0
        // exists.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View row = ((RecyclerView) screen.findViewById(R.id.sts_rv)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(code, ((TextView) row.findViewById(R.id.item_login_tv)).getText().toString());
        AppRun.tap(row.findViewById(R.id.item_login_img));
        AppRun.see(screen, "确定删除 " + code + " 商品？");
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
