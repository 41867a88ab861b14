/*
 * Robolectric tests drive the wholesale record details screen, opened from the record list at menu
 * "670", through voiding a shipped bill, deleting a held bill, and taking up a held bill to pay
 * it. open() scrolls the list until the bill number appears, climbs to the row, taps it and
 * returns the details activity. hold() posts a held bill straight to the stub server's NewBill
 * endpoint, so it must run before open() for that bill to be listed. confirm() taps the sure
 * button of the latest dialog, so it only works after an action that raised one. Outcomes are read
 * back from the stub database: bstatus, stock and money.
 */
package cn.nornefen.yunsung.activity.whole.newcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J4 (record side): a wholesale record's details from the record list: void, delete, rebuild. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWholeRecordDetailsTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void voidingAShippedBillPutsItsGoodsBackInStock() throws Exception {
        // Baseline stock, so the check after voiding is a change of +3 (the bill's three pieces)
        // rather than an absolute count.
        int before = server.getDb().stockOf(1, "107");
        Activity details = open("PF0001");
        AppRun.see(details, "已出库");
        AppRun.see(details, "YS2001");
        AppRun.click(details, "作废");
        AppRun.see(details, "是否作废该批发单？");
        confirm();
        AppRun.see(details, "已作废");
        JsonObject bill = server.getDb().find("whole", "wholeno", "PF0001");
        // After 作废 the stored status is 4, shown on screen as 已作废.
        assertEquals(4, bill.get("bstatus").getAsInt());
        assertEquals(before + 3, server.getDb().stockOf(1, "107"));
    }

    @Test
    public void deletingAHeldBillRemovesIt() throws Exception {
        hold("PF9001");
        Activity details = open("PF9001");
        AppRun.see(details, "挂单");
        AppRun.click(details, "删除");
        confirm();
        // The delete goes to the server in the background; wait up to 5000 ms for the row to
        // vanish before asserting.
        AppRun.await(() -> server.getDb().find("whole", "wholeno", "PF9001") == null, 5000);
        assertNull(server.getDb().find("whole", "wholeno", "PF9001"));
    }

    @Test
    public void takingUpAHeldBillKeepsItsCustomerWhenPaid() throws Exception {
        hold("PF9001");
        Activity details = open("PF9001");
        AppRun.see(details, "YS1001");
        AppRun.click(details, "取单");
        AppRun.see(details, "确定取单?");
        confirm();
        Activity rebuild = AppRun.next(details, 3000);
        assertEquals(ActivityWholeSaleReBuild.class, rebuild.getClass());
        AppRun.see(rebuild, "YS1001");
        AppRun.see(rebuild, "李四商行一店");
        // hold() sent rp=2, so the rebuild must show the 批发价 price mode.
        assertEquals("批发价", ((TextView) rebuild.findViewById(R.id.fragmentWhole_typeTv)).getText().toString()); // held under 按批发价 (rp 2)
        // Group 0 holds the lines held with a positive count (2 pieces); group 1 holds the line
        // with count -1, shown as 退货.
        assertEquals("补货", type((ActivityWholeSaleReBuild) rebuild, 0));
        assertEquals("退货", type((ActivityWholeSaleReBuild) rebuild, 1));
        assertFalse(rebuild.findViewById(R.id.fragmentWhole_save).isShown()); // a held bill is not held again: it is paid
        AppRun.tap(rebuild.findViewById(R.id.fragmentWhole_submit));
        Activity money = AppRun.next(rebuild, 1000);
        ((android.widget.EditText) money.findViewById(R.id.sale_money_cash)).setText("81");
        AppRun.tap(money.findViewById(R.id.sale_money_sure)); // a bill taken up is sent again (Redo): no print prompt, it closes with result 1
        AppRun.await(money::isFinishing, 5000);
        AppRun.back();
        AppRun.await(rebuild::isFinishing, 5000);
        // Several rows can carry PF9001 (the voided held one and the resent one), so the loop
        // keeps the last row with bstatus 3.
        JsonObject bill = null; // the held bill is voided and sent again under its number, paid
        for (JsonObject b : server.getDb().table("whole"))
            if ("PF9001".equals(b.get("wholeno").getAsString()) && b.get("bstatus").getAsInt() == 3) bill = b;
        // "1" is the customer id hold() sent as cus=1.
        assertEquals("1", bill.get("customer").getAsString());
        assertEquals("81.00", bill.get("money").getAsString()); // each line at its held price
        // The price mode survives the resend: rp=2 from hold().
        assertEquals(2, bill.get("referprice").getAsInt());
        // the details screen takes the rebuild's result 1 and closes too
        assertTrue(AppRun.back().isFinishing());
    }

    private Activity open(String billNo) throws Exception {
        // Menu "670" opens the wholesale record list that holds the bill.
        Activity records = AppRun.menu(AppRun.home(), "670");
        RecyclerView rv = records.findViewById(R.id.yunInStore_rv);
        // The adapter is set and filled only after the list loads; wait up to 10000 ms.
        assertTrue(AppRun.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10000));
        View decor = records.getWindow().getDecorView();
        // RecyclerView binds only rows near the screen, so scroll one position at a time and run
        // the main looper to lay them out until the bill number's text view appears.
        for (int i = 0; i < rv.getAdapter().getItemCount() && AppRun.find(decor, billNo) == null; i++) {
            rv.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
        }
        View row = AppRun.find(decor, billNo);
        while (row.getParent() != rv) row = (View) row.getParent();
        AppRun.tap(row.findViewById(R.id.item_yun_ins_view));
        Activity details = AppRun.next(records, 3000);
        assertEquals(ActivityWholeRecordDetails.class, details.getClass());
        return details;
    }

    /** The type shown on the first line of group g. */
    private static String type(ActivityWholeSaleReBuild rebuild, int g) {
        // With a null convertView the adapter builds a fresh view for child 0 of group g; the
        // throwaway FrameLayout serves only as its parent.
        View line = rebuild.getGoodsAdapter().getChildView(g, 0, false, null, new FrameLayout(rebuild));
        return ((TextView) line.findViewById(R.id.item_inStore_child_type)).getText().toString();
    }

    private static void confirm() {
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
    }

    /** A held bill for 李四商行 under 按批发价 (rp 2): two 黑色 S T-shirts at 85 as 补货, one 黑色 M taken back at 89, posted to the stand-in as the wholesale counter holds one. */
    private void hold(String billNo) throws Exception {
        // Form fields mirror a held wholesale bill: rp=2 sets the price mode and bill sets the
        // number later searched for. pay and item are URL-encoded because they contain braces,
        // quotes and '@'.
        String body = "com=1&st=1&cus=1&cusst=1&act=admin&gd=admin&dm=admin&sts=1&bs=3&rp=2&bill=" + billNo
                + "&pay=" + URLEncoder.encode("{\"money\":81}", "UTF-8") + "&item=" + URLEncoder.encode("101,2,85,2,0@102,-1,89,5,1", "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api.php/app/Whole/NewBill").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes(StandardCharsets.UTF_8)); }
        // The call must return 200; closing the input stream releases the connection.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
