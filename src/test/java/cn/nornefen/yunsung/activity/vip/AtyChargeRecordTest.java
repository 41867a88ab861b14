/*
 * Charges member 张三 on the charge screen set up by AtyVipChargeTest.ready and checks the charge,
 * award and wallet values the stub server stores. It then opens the charge history from menu 753
 * and checks the member's row and the totals dialog. The stub server started in serve holds the
 * data that both screens read and write, so the history finds the charge just stored.
 */
package cn.nornefen.yunsung.activity.vip;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** J14 charge history with its totals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AtyChargeRecordTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void historyListsTheChargeAndItsTotals() throws Exception {
        // With chargegift set to Award, the gift of 8 goes to the member's award field and not the
        // wallet. The wallet becomes 100 + 80 = 180.00 and award becomes 8.00.
        server.getDb().byId("msetting", "1").addProperty("chargegift", "Award"); // 普卡 gives a charge's gift as award
        Activity charge = AtyVipChargeTest.ready();
        ((EditText) charge.findViewById(R.id.vipCharge_money)).setText("80");
        ((EditText) charge.findViewById(R.id.vipCharge_gift)).setText("8");
        AppRun.tap(charge.findViewById(R.id.vipCharge_sure));
        AppRun.await(() -> server.getDb().table("charge").size() == 1, 5000);
        assertEquals(1, server.getDb().table("charge").size());
        assertEquals("8.00", server.getDb().byId("member", "1").get("award").getAsString());
        assertEquals("180.00", server.getDb().byId("member", "1").get("wallet").getAsString());
        AppRun.see(charge, "余额:180.00"); // the answer taken and the member reloaded: the print offer is up before the history
        charge.onBackPressed();
        AppRun.back();
        // The history is opened from whichever screen is in front once the charge screen and the
        // screen above it are left.
        Activity history = AppRun.menu(AppRun.shown(), "753");
        assertEquals("AtyChargeRecord", history.getClass().getSimpleName());
        AppRun.see(history, "张三");
        AppRun.see(history, "80.00");
        AppRun.tap(history.findViewById(R.id.head_more));
        AppRun.await(() -> !AppRun.dialogTexts().isEmpty(), 3000);
        String totals = AppRun.dialogTexts();
        // The message argument is the whole dialog text, so a failure shows what the dialog held.
        // The text must contain the amount 80.00, the gift 8.00 and the count 1.
        assertEquals(totals, true, totals.contains("80.00") && totals.contains("8.00") && totals.contains("1"));
        // The award figure is read from its own field, because the contains checks above cannot
        // tell which field shows 8.00.
        assertEquals("8.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cc_award)).getText().toString());
    }
}
