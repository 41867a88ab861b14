/*
 * Posts one shipped transfer straight to the stub server's allocate endpoint, opens the transfer
 * list from Home (menu 522), then drives the print button and its confirmation dialog. One test
 * points printAddr at a Bluetooth printer helper and checks the GBK-decoded ticket. The other sets
 * the needle print type with a PC host address and checks the single line that host receives.
 * shippedTransfer relies on the allocate table being empty at the start, so the posted bill is its
 * only row.
 */
package cn.nornefen.yunsung.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import com.google.gson.JsonObject;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** Printing a transfer bill from its list (ActivityTransferManager, a BasePrintActivity): to the Bluetooth printer, or as "company:1:id" to the LAN needle printer's PC host (J30). */
@RunWith(RobolectricTestRunner.class)
public class TransferPrintTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /** A shipped transfer of 2 white S shirts from 中山路店 to 总部店, posted as the transfer screen posts it; its id. */
    private int shippedTransfer() throws Exception {
        // Posts the form as the app's transfer screen does, without going through the UI. The
        // status code must be 200, and the body is read and closed so the request completes.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api.php/app/allocate/add").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write("com=1&act=admin&t=2&st=2&str=1&rmk=&item=104@2".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
        // Row 0 is the new bill only because allocate starts empty in each test.
        JsonObject bill = server.getDb().table("allocate").get(0);
        return bill.get("id").getAsInt();
    }

    private static void printFirstBill(Activity transfers) throws Exception {
        RecyclerView list = transfers.findViewById(R.id.inStore_rv);
        // Rows appear only after the list's load returns. This waits up to 15 s, and on failure
        // the message lists every text on screen.
        assertTrue(AppRun.texts(transfers).toString(), AppRun.await(() -> list.getChildCount() > 0, 15000));
        AppRun.tap(list.getChildAt(0).findViewById(R.id.item_inStore_print));
        // Printing asks for confirmation first. The dialog must be showing before its latest
        // instance is fetched and its sure button tapped.
        AppRun.see(transfers, "调拨单？");
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
    }

    @Test
    public void theTicketGoesToTheBluetoothPrinter() throws Exception {
        shippedTransfer();
        String billno = server.getDb().table("allocate").get(0).get("billno").getAsString();
        // Same address as the printAddr saved below, so the app's Bluetooth print reaches this
        // helper.
        PrinterHelper printer = new PrinterHelper("GP-58", "00:11:22:33:44:55");
        Activity home = AppRun.home();
        home.getSharedPreferences("yunsung", 0).edit().putString("printAddr", "00:11:22:33:44:55").apply();
        Activity transfers = AppRun.menu(home, "522");
        assertEquals(ActivityTransferManager.class, transfers.getClass());
        printFirstBill(transfers);
        // Waits for 合计 before reading, so the head checks below run on a ticket written through to
        // that line.
        assertTrue(printer.text("GBK"), printer.awaitText("GBK", "合计", 10000));
        String ticket = printer.text("GBK");
        // The bill number is the one the server gave the posted bill.
        assertTrue(ticket, ticket.startsWith("\u001b@调拨单 " + billno + "\n中山路店 -> 总部店"));
        assertTrue(ticket, ticket.contains("YS1001 白色/S x2"));
    }

    @Test
    public void theNeedlePrinterHostGetsTheBillsId() throws Exception {
        int id = shippedTransfer();
        try (PrinterHelper.PcHost host = new PrinterHelper.PcHost()) {
            Activity home = AppRun.home();
            // Print type 2 with the host's address sends the print to the PC host instead of
            // Bluetooth. Both keys carry the suffix admin.
            home.getSharedPreferences("yunsung", 0).edit().putInt("printTypeadmin", 2).putString("ipAndPortadmin", host.address()).apply();
            Activity transfers = AppRun.menu(home, "522");
            printFirstBill(transfers);
            // Expects exactly 1:1: followed by the bill's id. The first 1 matches com=1 in the
            // posted form, the company in the documented format.
            assertTrue(host.text(), AppRun.await(() -> host.text().equals("1:1:" + id), 10000));
        }
    }
}
