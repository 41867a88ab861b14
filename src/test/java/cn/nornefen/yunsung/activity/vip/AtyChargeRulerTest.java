/*
 * Drives the charge-rule screens opened from menu 733 against a fresh stub server. The tests list
 * and delete the seeded rule 充200送20, add a rule with a member group and the 每M赠送N mode and then
 * edit its gift, and add a rule whose gift is vouchers and then charge with it. Row actions sit in
 * a swipe menu. swipeMenu finds the entry's text inside a SwipeMenuView of the row rather than the
 * row's own content, climbs to a clickable ancestor and taps it. AtyVipChargeTest also uses these
 * static helpers.
 */
package cn.nornefen.yunsung.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.server.StubServer;

/** J8 charge-rule list (and delete), J9 add and edit a charge rule, J11 pick a voucher for a rule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AtyChargeRulerTest {
    /**
     * Set anew before each test. Its db is read to check what the screens stored.
     */
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void rulesListTheSeededRuleAndDeleteOne() throws Exception {
        Activity rules = AppRun.menu(AppRun.home(), "733");
        assertEquals("AtyChargeRuler", rules.getClass().getSimpleName());
        AppRun.see(rules, "充200送20");
        java.util.List<String> row = AppRun.texts((View) rules.findViewById(R.id.item_chargeRuler_view).getParent());
        assertFalse(row.contains("删除") || row.contains("编辑")); // the row itself offers no action (its swipe menu does)
        // Row 0 is the seeded rule and the only one. Deleting it removes mcharge id 1 and leaves
        // the list showing its empty text 还没有.
        swipeMenu(rules, 0, "删除");
        AppRun.await(() -> server.getDb().byId("mcharge", "1") == null, 5000);
        assertNull(server.getDb().byId("mcharge", "1"));
        // The server row goes before the list refreshes, so the screen is awaited separately.
        AppRun.await(() -> !AppRun.texts(rules).contains("充200送20"), 5000);
        AppRun.see(rules, "还没有");
    }

    @Test
    public void newRuleIsStoredAndAnEditIsSaved() throws Exception {
        Activity rules = AppRun.menu(AppRun.home(), "733");
        AppRun.see(rules, "充200送20");
        AppRun.tap(rules.findViewById(R.id.head_more));
        // head_more on the rule list opens the add screen, checked next by class name.
        Activity add = AppRun.next(rules, 3000);
        assertEquals("AtyChargeRulerAdd", add.getClass().getSimpleName());
        assertFalse(add.findViewById(R.id.itemNetWrong_view).isShown()); // 重试 only after a failed load
        ((EditText) add.findViewById(R.id.cra_name)).setText("充500送80");
        ((EditText) add.findViewById(R.id.cra_money)).setText("500");
        ((EditText) add.findViewById(R.id.cra_giftMoney)).setText("80");
        // The group picker is closed with back after the click, which returns to the add form.
        AppRun.tap(add.findViewById(R.id.cra_gp));
        Activity groups = AppRun.next(add, 3000);
        AppRun.see(groups, "默认会员组");
        AppRun.click(groups, "默认会员组");
        AppRun.back();
        AppRun.click(add, "每M赠送N");
        View root = add.getWindow().getDecorView();
        // After the click the two mode labels must differ in colour, which shows 每M赠送N as the
        // chosen mode.
        assertNotEquals(AppRun.find(root, "仅一次").getCurrentTextColor(), AppRun.find(root, "每M赠送N").getCurrentTextColor());
        AppRun.tap(add.findViewById(R.id.cra_sure));
        AppRun.await(() -> server.getDb().find("mcharge", "rulename", "充500送80") != null, 5000);
        JsonObject rule = server.getDb().find("mcharge", "rulename", "充500送80");
        assertNotNull(rule);
        assertEquals(500, rule.get("charge").getAsDouble(), 0.001);
        assertEquals(80, rule.get("gift").getAsDouble(), 0.001);
        assertEquals("1", rule.get("per").getAsString()); // 每M赠送N
        EditText name0 = add.findViewById(R.id.cra_name);
        // The add screen stays open after saving. Its name field emptying shows that the save
        // answer has arrived.
        AppRun.await(() -> name0.getText().length() == 0, 3000);
        assertEquals("", name0.getText().toString()); // the form is cleared for the next rule
        AppRun.back();
        AppRun.see(rules, "充500送80");

        // The rule's name is read from the edit form below, so the test does not depend on which
        // rule row 0 holds.
        swipeMenu(rules, 0, "编辑");
        Activity edit = AppRun.next(rules, 3000);
        assertEquals("编辑充值规则", ((TextView) edit.findViewById(R.id.head_title)).getText().toString());
        String name = ((EditText) edit.findViewById(R.id.cra_name)).getText().toString();
        ((EditText) edit.findViewById(R.id.cra_giftMoney)).setText("30");
        AppRun.tap(edit.findViewById(R.id.cra_sure));
        // Unlike the add screen, the edit screen finishes after a save. Its finishing marks that
        // the update is stored.
        AppRun.await(edit::isFinishing, 5000);
        // The rule is looked up by the name the edit form showed, and its gift must now be 30.
        assertEquals(30, server.getDb().find("mcharge", "rulename", name).get("gift").getAsDouble(), 0.001);
    }

    @Test
    public void ruleWithAPickedVoucherGivesVouchers() throws Exception {
        Activity home = AppRun.home();
        Activity rules = AppRun.menu(home, "733");
        AppRun.see(rules, "充200送20");
        AppRun.tap(rules.findViewById(R.id.head_more));
        Activity add = AppRun.next(rules, 3000);
        // cra_voucher opens the voucher picker. Picking an entry there closes the picker by
        // itself.
        AppRun.tap(add.findViewById(R.id.cra_voucher));
        Activity vouchers = AppRun.next(add, 3000);
        assertEquals("AtySelectVoucher", vouchers.getClass().getSimpleName());
        AppRun.see(vouchers, "满100减10元代金券");
        AppRun.click(vouchers, "满100减10元代金券");
        AppRun.await(vouchers::isFinishing, 3000);
        AppRun.back();
        ((EditText) add.findViewById(R.id.cra_voucherNum)).setText("2");
        assertEquals("200.00", ((EditText) add.findViewById(R.id.cra_giftMoney)).getText().toString()); // 2 vouchers of 100
        ((EditText) add.findViewById(R.id.cra_name)).setText("充300送券");
        ((EditText) add.findViewById(R.id.cra_money)).setText("300");
        AppRun.tap(add.findViewById(R.id.cra_gp));
        Activity groups = AppRun.next(add, 3000);
        AppRun.see(groups, "默认会员组");
        AppRun.click(groups, "默认会员组");
        AppRun.back();
        AppRun.tap(add.findViewById(R.id.cra_sure));
        AppRun.await(() -> server.getDb().find("mcharge", "rulename", "充300送券") != null, 5000);
        JsonObject rule = server.getDb().find("mcharge", "rulename", "充300送券");
        // voucher holds the id of the picked voucher and vnum holds the count 2 typed above.
        assertEquals(1, rule.get("voucher").getAsInt());
        assertEquals(2, rule.get("vnum").getAsInt());

        // Two backs leave the add screen and the rule list and return to home, which ready reuses.
        AppRun.back();
        AppRun.back();
        Activity charge = AtyVipChargeTest.ready(home); // 张三 charges 120, then 300 with it (752)
        EditText money = charge.findViewById(R.id.vipCharge_money);
        for (String amount : new String[]{"120", "300"}) {
            // The rule is picked again for each charge, because the previous charge cleared the
            // form.
            AppRun.tap(charge.findViewById(R.id.vipCharge_function));
            Activity picks = AppRun.next(charge, 3000);
            AppRun.see(picks, "充300送券");
            AppRun.click(picks, "充300送券");
            AppRun.back();
            // The amount is typed after the pick, so it replaces the amount the rule filled in:
            // 120 on the first pass, 300 on the second.
            money.setText(amount);
            AppRun.tap(charge.findViewById(R.id.vipCharge_sure));
            AppRun.await(() -> money.getText().length() == 0, 5000); // charged: the form is cleared
        }
        assertEquals(2, server.getDb().table("charge").size());
        assertEquals("0.00", server.getDb().table("charge").get(0).get("voucher").getAsString()); // 120 is short of the rule's 300
        assertEquals(2, server.getDb().table("mvoucher").size()); // his two vouchers
        // 100 + 120 + 300 = 520.00. No money gift was added, because the rule's gift was vouchers.
        assertEquals("520.00", server.getDb().byId("member", "1").get("wallet").getAsString()); // the gift was the vouchers
        assertEquals("200.00", server.getDb().table("charge").get(1).get("voucher").getAsString());
    }

    /** Presses a swipe-menu entry of a row, as a user does after swiping it open. */
    static void swipeMenu(Activity screen, int row, String text) throws Exception {
        // cr_rv is the charge-rule list's RecyclerView.
        swipeMenu(screen, R.id.cr_rv, row, text);
    }

    /**
     * Waits for the row, finds the entry in its swipe menu, climbs to the nearest clickable view,
     * taps it and gives the app a short pause. Throws an AssertionError when no swipe menu of the
     * row holds the text.
     */
    public static void swipeMenu(Activity screen, int list, int row, String text) throws Exception {
        RecyclerView rv = screen.findViewById(list);
        // The RecyclerView lays out its rows later, so this waits up to 3000 ms for a holder at
        // that adapter position.
        AppRun.await(() -> rv.findViewHolderForAdapterPosition(row) != null, 3000);
        View v = menuOf(rv.findViewHolderForAdapterPosition(row).itemView, text);
        if (v == null) throw new AssertionError("no menu " + text);
        while (!v.isClickable()) v = (View) v.getParent();
        AppRun.tap(v);
        // A condition that is never true makes await run out its 50 ms, which gives the app time
        // to act on the tap.
        AppRun.await(() -> false, 50);
    }

    /** The entry with this text in a row's swipe menus (the row's content may hold the same words). */
    static View menuOf(View row, String text) {
        // The class is matched by simple name only. Below a SwipeMenuView the search uses any.
        // Elsewhere it descends depth first and returns the first match in child order, or null.
        if (row.getClass().getSimpleName().equals("SwipeMenuView")) return any(row, text);
        if (row instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                View v = menuOf(((ViewGroup) row).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text. It returns that
     * TextView itself, or null when there is none.
     */
    static View any(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = any(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }
}
