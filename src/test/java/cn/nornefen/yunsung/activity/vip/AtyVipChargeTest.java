/*
 * Exercises the member charge screen from menu 752. Each test starts from ready, which picks store
 * 中山路店, member 张三 with balance 100.00 and the first operator in the operator dialog. Tests type
 * amounts and payment splits, pick a charge rule or another store, and check the stub server's
 * charge, member and mcharge rows and the screen's toasts. toast reads the latest toast's text by
 * walking its view. The other charge tests also use toast and ready.
 */
package cn.nornefen.yunsung.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.widget.EditText;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** J13 charge a member's card, J10 with a charge rule picked; a payment split that does not add up, a used rule that cannot be deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AtyVipChargeTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void chargeRaisesTheMembersBalanceAndIsRecorded() throws Exception {
        Activity charge = ready();
        ((EditText) charge.findViewById(R.id.vipCharge_money)).setText("50");
        AppRun.tap(charge.findViewById(R.id.vc_pay1)); // the whole amount in cash
        // The cash field shows the full 50 formatted to two decimals.
        assertEquals("50.00", ((EditText) charge.findViewById(R.id.vc_cashEt)).getText().toString());
        AppRun.tap(charge.findViewById(R.id.vipCharge_sure));
        List<JsonObject> rows = server.getDb().table("charge");
        AppRun.await(() -> rows.size() == 1, 5000);
        // 100 + 50 = 150.00.
        assertEquals("150.00", server.getDb().byId("member", "1").get("wallet").getAsString());
        assertEquals(1, rows.size());
        assertEquals("50.00", rows.get(0).get("cash").getAsString());
        // Store "2" is the 中山路店 chosen in ready.
        assertEquals("2", rows.get(0).get("store").getAsString());
        AppRun.see(charge, "余额:150.00");
        AppRun.tap(charge.findViewById(R.id.vipCharge_vip)); // then another member, new from the picker: his own balance
        Activity pick = AppRun.next(charge, 3000);
        AppRun.see(pick, "13800000001(张三)");
        AppRun.tap(pick.findViewById(R.id.select_group_add));
        // ActivitySelectVipTest.addMember fills and saves the new-member form opened by
        // select_group_add.
        ActivitySelectVipTest.addMember(AppRun.next(pick, 3000), "13900000008", "魏强");
        AppRun.back();
        AppRun.see(pick, "13900000008(魏强)");
        AppRun.click(pick, "13900000008(魏强)");
        AppRun.await(pick::isFinishing, 5000);
        AppRun.back();
        // The new member starts at 0.00, so the balance shown follows the newly picked member.
        AppRun.see(charge, "余额:0.00");
    }

    @Test
    public void pickedRuleFillsAmountAndGift() throws Exception {
        Activity charge = ready();
        AppRun.tap(charge.findViewById(R.id.vipCharge_function));
        Activity rules = AppRun.next(charge, 3000);
        assertEquals("AtySelectCharge", rules.getClass().getSimpleName());
        AppRun.see(rules, "充200送20");
        AppRun.click(rules, "充200送20");
        AppRun.back();
        // The rule fills the amount as typed, 200, and the gift formatted, 20.00.
        assertEquals("200", ((EditText) charge.findViewById(R.id.vipCharge_money)).getText().toString());
        assertEquals("20.00", ((EditText) charge.findViewById(R.id.vipCharge_gift)).getText().toString());
        AppRun.tap(charge.findViewById(R.id.vipCharge_sure));
        AppRun.await(() -> server.getDb().table("charge").size() == 1, 5000);
        // chargegift is left as seeded here, so the gift goes into the wallet: 100 + 200 + 20 =
        // 320.00.
        assertEquals("320.00", server.getDb().byId("member", "1").get("wallet").getAsString());
        // After the one charge with rule 1, its cnt is 1. The last test relies on this to refuse
        // deleting a used rule.
        assertEquals(1, server.getDb().byId("mcharge", "1").get("cnt").getAsInt());
    }

    @Test
    public void aDecimalSplitIsCharged() throws Exception {
        Activity charge = ready();
        ((EditText) charge.findViewById(R.id.vipCharge_money)).setText("0.3");
        ((EditText) charge.findViewById(R.id.vc_cashEt)).setText("0.1");
        ((EditText) charge.findViewById(R.id.vc_weChatEt)).setText("0.2"); // 0.1 + 0.2 sums a hair above 0.3 in floating point
        // The field keeps 0.2 as typed and is not reformatted.
        assertEquals("0.2", ((EditText) charge.findViewById(R.id.vc_weChatEt)).getText().toString());
        AppRun.tap(charge.findViewById(R.id.vipCharge_sure));
        AppRun.await(() -> server.getDb().table("charge").size() == 1, 5000);
        // 100 + 0.3 = 100.30. The WeChat part is stored with two decimals, as 0.20.
        assertEquals("100.30", server.getDb().byId("member", "1").get("wallet").getAsString());
        assertEquals("0.20", server.getDb().table("charge").get(0).get("wechat").getAsString());
    }

    @Test
    public void splitThatMissesTheAmountIsRefusedAndAUsedRuleStays() throws Exception {
        Activity charge = ready();
        ((EditText) charge.findViewById(R.id.vipCharge_money)).setText("100");
        ((EditText) charge.findViewById(R.id.vc_cashEt)).setText("30");
        ((EditText) charge.findViewById(R.id.vc_weChatEt)).setText("20");
        AppRun.tap(charge.findViewById(R.id.vipCharge_sure));
        // 30 + 20 = 50 misses the amount 100. The 300 ms wait lets the refusal toast appear before
        // it is read.
        AppRun.await(() -> false, 300);
        assertEquals("收款金额与充值金额不符", toast());
        assertEquals(0, server.getDb().table("charge").size());
        // Nothing was stored, and the balance stays at the 100.00 that ready showed.
        assertEquals("100.00", server.getDb().byId("member", "1").get("wallet").getAsString());

        // a rule once used in a charge may no longer be deleted
        AppRun.tap(charge.findViewById(R.id.vipCharge_function));
        Activity rules = AppRun.next(charge, 3000);
        AppRun.see(rules, "充200送20");
        AppRun.click(rules, "充200送20");
        AppRun.back();
        AppRun.tap(charge.findViewById(R.id.vipCharge_sure));
        AppRun.await(() -> server.getDb().table("charge").size() == 1, 5000);
        // 100 + 200 + 20 = 320.00, as when the rule was picked on a fresh form.
        AppRun.see(charge, "余额:320.00"); // the answer taken (its toast) and the member reloaded: no late toast below
        charge.onBackPressed();
        AppRun.back();
        // After leaving the charge screen, the rule list is opened from whichever screen is in
        // front.
        Activity list = AppRun.menu(AppRun.shown(), "733");
        AppRun.see(list, "充200送20");
        AtyChargeRulerTest.swipeMenu(list, 0, "删除");
        assertEquals("充值规则已被使用，不可删除", toast());
        // The rule row is still in the server with its name unchanged.
        assertEquals("充200送20", server.getDb().byId("mcharge", "1").get("rulename").getAsString());
    }

    @Test
    public void anotherStoreAsksForItsOwnOperator() throws Exception {
        Activity charge = ready(); // 中山路店 and its first operator
        ((EditText) charge.findViewById(R.id.vipCharge_money)).setText("50");
        // Switching from 中山路店 to 总部店 drops the operator chosen in ready. The screen asks for one
        // again and keeps vipCharge_sure disabled.
        AppRun.tap(charge.findViewById(R.id.vc_st));
        Activity stores = AppRun.next(charge, 3000);
        AppRun.see(stores, "总部店");
        AppRun.click(stores, "总部店");
        AppRun.back();
        AppRun.see(charge, "请选择操作员");
        assertFalse(charge.findViewById(R.id.vipCharge_sure).isEnabled());
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? "" : String.join("", words(t.getView()));
    }

    /**
     * A view's own text comes before its children's texts. Views that are neither TextView nor
     * ViewGroup add nothing.
     */
    private static List<String> words(android.view.View v) {
        List<String> out = new java.util.ArrayList<>();
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(words(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Opens the charge screen with store 中山路店, member 张三 and the first operator chosen. */
    static Activity ready() throws Exception {
        // Starts from a fresh home screen. The overload taking home lets a test reuse the one it
        // already has.
        return ready(AppRun.home());
    }

    /**
     * The order is menu, store, member, then operator. The wait for 余额:100.00 makes sure the
     * member has loaded before the operator dialog is opened.
     */
    static Activity ready(Activity home) throws Exception {
        Activity charge = AppRun.menu(home, "752");
        assertEquals("AtyVipCharge", charge.getClass().getSimpleName());
        AppRun.tap(charge.findViewById(R.id.vc_st));
        Activity stores = AppRun.next(charge, 3000);
        AppRun.see(stores, "中山路店");
        AppRun.click(stores, "中山路店");
        AppRun.back();
        AppRun.tap(charge.findViewById(R.id.vipCharge_vip));
        Activity pick = AppRun.next(charge, 3000);
        AppRun.see(pick, "13800000001(张三)");
        AppRun.click(pick, "13800000001(张三)");
        AppRun.await(pick::isFinishing, 5000);
        AppRun.back();
        AppRun.see(charge, "余额:100.00");
        AppRun.tap(charge.findViewById(R.id.vc_operator));
        // Waits until the latest dialog is an AlertDialog that is showing, then taps item 0 of its
        // list, the first operator.
        AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        AppRun.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        AppRun.await(() -> false, 50);
        return charge;
    }
}
