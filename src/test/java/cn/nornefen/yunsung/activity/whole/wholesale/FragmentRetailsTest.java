package cn.nornefen.yunsung.activity.whole.wholesale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.activity.sale.ActivitySaleMoneys;
import cn.nornefen.yunsung.activity.sale.ActivitySelectDiscounter;
import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher;
import cn.nornefen.yunsung.SalesHelper;
import android.view.View;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** J9, J22: the sale shell's retail page: scan goods into the cart, take the money, the sale is recorded and stock falls. */
@RunWith(RobolectricTestRunner.class)
public class FragmentRetailsTest {
    StubServer server;
    static Activity home;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /** The cashier (store 2, retail and wholesale rights) opens 开单 on its retail page (its Home kept in {@code home}). */
    static Activity retailPage() throws Exception {
        home = AppRun.logIn("cashier", "888888");
        Activity shell = AppRun.menu(home, "668"); // 我要销售
        assertEquals(ActivitySale.class, shell.getClass());
        AppRun.tap(shell.findViewById(R.id.wholeSale_retail));
        return shell;
    }

    /** As the camera does: the capture screen returns the code to the shell (request 100). */
    static void scan(Activity shell, String code) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppRun.tap(shell.findViewById(R.id.saleG_scan));
        Activity capture = AppRun.next(shell, 3000);
        assertTrue(capture.getClass().getSimpleName(), capture != shell);
        capture.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        capture.finish();
        AppRun.back();
    }

    @Test
    public void scannedGoodsArePaidInCashAndLeaveTheStock() throws Exception {
        int before = server.getDb().stockOf(2, "101");
        int bills = server.getDb().table("retail").size();
        Activity shell = retailPage();
        scan(shell, "6900000000101");
        AppRun.see(shell, "YS1001");
        AppRun.see(shell, "99.00");
        AppRun.tap(shell.findViewById(R.id.saleG_submit));
        Activity pay = AppRun.next(shell, 3000);
        assertEquals(ActivitySaleMoneys.class, pay.getClass());
        assertEquals("99.00", ((TextView) pay.findViewById(R.id.sale_money_money)).getText().toString());
        assertEquals("现金", ((EditText) pay.findViewById(R.id.sale_money_cash)).getHint().toString()); // the field says what it takes
        ((EditText) pay.findViewById(R.id.sale_money_cash)).setText("100");
        AppRun.see(pay, "1.00"); // change
        AppRun.tap(pay.findViewById(R.id.sale_money_sure));
        assertTrue(AppRun.await(pay::isFinishing, 10000));
        AppRun.back();
        List<JsonObject> table = server.getDb().table("retail");
        assertEquals(bills + 1, table.size());
        JsonObject sale = table.get(table.size() - 1);
        assertEquals("99.00", sale.get("money").getAsString());
        assertEquals(before - 1, server.getDb().stockOf(2, "101"));
        AppRun.await(() -> !AppRun.texts(shell).contains("YS1001"), 3000);
        assertTrue(AppRun.texts(shell).toString(), !AppRun.texts(shell).contains("YS1001")); // the cart is cleared
    }

    /** 选择会员 in the cart: 张三 (level discount 0.95). */
    static View member(Activity shell) throws Exception {
        View cart = shell.findViewById(R.id.saleG_rv);
        AppRun.click(cart, "选择会员");
        Activity vips = AppRun.next(shell, 3000);
        AppRun.click(SalesHelper.row(vips.getWindow().getDecorView(), "13800000001(张三)"), "13800000001(张三)");
        assertTrue(AppRun.await(vips::isFinishing, 10000));
        AppRun.back();
        return cart;
    }

    /** The member's price is what the sale asks, is paid (card and cash) and is stored. */
    @Test
    public void aMemberPaysTheDiscountedAmountFromCardAndCash() throws Exception {
        Activity shell = retailPage();
        scan(shell, "6900000000101");
        scan(shell, "6900000000102");
        member(shell);
        AppRun.see(shell, "应收：188.10"); // 2 × 99.00 at 0.95
        AppRun.tap(shell.findViewById(R.id.saleG_submit));
        Activity pay = AppRun.next(shell, 3000);
        TextView due = pay.findViewById(R.id.sale_money_money); // the amount shows whole, not cut to "188."
        assertTrue(due.getPaint().measureText("188.10") <= due.getWidth() - due.getTotalPaddingLeft() - due.getTotalPaddingRight());
        ((EditText) pay.findViewById(R.id.sale_money_wallet)).setText("50");
        ((EditText) pay.findViewById(R.id.sale_money_cash)).setText("138.10");
        AppRun.tap(pay.findViewById(R.id.sale_money_sure));
        assertTrue(toast(), AppRun.await(pay::isFinishing, 10000));
        List<JsonObject> table = server.getDb().table("retail");
        assertEquals("188.10", table.get(table.size() - 1).get("money").getAsString());
        JsonObject m = server.getDb().byId("member", "1");
        assertEquals("50.00", m.get("wallet").getAsString());
        assertEquals("188.10", m.get("purchase").getAsString());
        Activity report = AppRun.menu(home, "563"); // the day's statistics: the seeded 198.00 and this sale at what it took
        AppRun.see(report, "YS1001");
        assertEquals("386.10", ((TextView) report.findViewById(R.id.sale_money)).getText().toString());
    }

    /** Half a yuan from the member's card, typed from its point: ".", then ".5". */
    @Test
    public void aWalletAmountTypedFromItsPointIsPaid() throws Exception {
        Activity shell = retailPage();
        scan(shell, "6900000000101");
        member(shell);
        AppRun.see(shell, "应收：94.05");
        AppRun.tap(shell.findViewById(R.id.saleG_submit));
        Activity pay = AppRun.next(shell, 3000);
        EditText wallet = pay.findViewById(R.id.sale_money_wallet);
        wallet.setText(".");
        wallet.append("5");
        ((EditText) pay.findViewById(R.id.sale_money_cash)).setText("93.55");
        AppRun.tap(pay.findViewById(R.id.sale_money_sure));
        assertTrue(toast(), AppRun.await(pay::isFinishing, 10000));
        assertEquals("99.50", server.getDb().byId("member", "1").get("wallet").getAsString());
    }

    /** J12, J13: a member is picked for the sale, exchanges a free voucher, picks it, and the sale is paid with it. */
    @Test
    public void aMembersExchangedVoucherIsUsedOnTheSale() throws Exception {
        server.getDb().byId("member", "1").addProperty("birthday", ""); // 张三 as added with his birthday left blank (530 新增 allows it)
        Activity shell = retailPage();
        scan(shell, "6900000000101");
        View cart = member(shell);
        AppRun.see(shell, "应收：94.05"); // the member's level discount (0.95) on the 99.00 line
        AppRun.click(cart, "选择优惠券");
        Activity vouchers = AppRun.next(shell, 3000);
        assertEquals(ActivitySelectDiscounter.class, vouchers.getClass());
        assertEquals(Color.WHITE, ((ColorDrawable) ((View) vouchers.findViewById(R.id.selectD_pl).getParent().getParent()).getBackground()).getColor()); // a white screen, not SlidingActivity's dark grey
        AppRun.see(vouchers, "暂无数据"); // the member holds none yet
        AppRun.tap(vouchers.findViewById(R.id.selectD_exchange));
        Activity exchange = AppRun.next(vouchers, 3000);
        assertEquals(ActivityExchangeVoucher.class, exchange.getClass());
        assertEquals(Color.WHITE, ((ColorDrawable) ((View) exchange.findViewById(R.id.ex_back).getParent().getParent()).getBackground()).getColor());
        AppRun.tap(SalesHelper.row(exchange.getWindow().getDecorView(), "满100减10").findViewById(R.id.item_myVouchers_use));
        AppRun.see(exchange, "免费");
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppRun.see(exchange, "可兑换0张，已兑1张"); // free: collected at once, the list reloads
        assertEquals(1, server.getDb().table("mvoucher").size());
        AppRun.back();
        AppRun.tap(SalesHelper.row(vouchers.getWindow().getDecorView(), "满100减10元代金券").findViewById(R.id.item_myVouchers_view));
        assertTrue(AppRun.await(vouchers::isFinishing, 10000));
        AppRun.back();
        AppRun.tap(shell.findViewById(R.id.saleG_submit));
        Activity pay = AppRun.next(shell, 3000);
        ((EditText) pay.findViewById(R.id.sale_money_cash)).setText(((TextView) pay.findViewById(R.id.sale_money_money)).getText());
        AppRun.tap(pay.findViewById(R.id.sale_money_sure));
        assertTrue(AppRun.await(pay::isFinishing, 10000));
        List<JsonObject> table = server.getDb().table("retail");
        JsonObject sale = table.get(table.size() - 1);
        assertEquals("1", sale.get("member").getAsString());
        assertTrue(sale.toString(), Double.parseDouble(sale.get("voucher").getAsString()) > 0);
        assertEquals("1", server.getDb().table("mvoucher").get(0).get("status").getAsString()); // used up
    }

    /** A voucher sold for 50.00, paid with 60 by WeChat and 10 by POS: WeChat is cut to the price and no POS is taken on top. */
    @Test
    public void aVoucherPaidOverItsPriceRecordsOnlyItsPrice() throws Exception {
        server.getDb().byId("voucher", "1").addProperty("price", "50.00");
        server.getDb().byId("member", "1").addProperty("birthday", "");
        Activity shell = retailPage();
        scan(shell, "6900000000101");
        View cart = member(shell);
        AppRun.click(cart, "选择优惠券");
        Activity vouchers = AppRun.next(shell, 3000);
        AppRun.tap(vouchers.findViewById(R.id.selectD_exchange));
        Activity exchange = AppRun.next(vouchers, 3000);
        AppRun.tap(SalesHelper.row(exchange.getWindow().getDecorView(), "满100减10").findViewById(R.id.item_myVouchers_use));
        AppRun.see(exchange, "50.00 元价格");
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        android.app.Dialog pays = ShadowDialog.getLatestDialog();
        ((EditText) pays.findViewById(R.id.pop_pays_weChat)).setText("60");
        ((EditText) pays.findViewById(R.id.pop_pays_pos)).setText("10");
        AppRun.tap(pays.findViewById(R.id.pop_pays_sure));
        AppRun.see(exchange, "可兑换0张，已兑1张");
        JsonObject bought = server.getDb().table("mvoucher").get(0);
        assertEquals("50.00", bought.get("wechat").getAsString());
        assertEquals("0.00", bought.get("pos").getAsString());
        assertEquals("50.00", bought.get("money").getAsString());
    }

    /** A voucher sold for 9.90, paid with 9.7 by WeChat and 0.2 in cash: the two reach the price, so it can be confirmed. */
    @Test
    public void aVoucherPaidInTwoDecimalPartsCanBeConfirmed() throws Exception {
        server.getDb().byId("voucher", "1").addProperty("price", "9.90");
        server.getDb().byId("member", "1").addProperty("birthday", "");
        Activity shell = retailPage();
        scan(shell, "6900000000101");
        AppRun.click(member(shell), "选择优惠券");
        Activity vouchers = AppRun.next(shell, 3000);
        AppRun.tap(vouchers.findViewById(R.id.selectD_exchange));
        Activity exchange = AppRun.next(vouchers, 3000);
        AppRun.tap(SalesHelper.row(exchange.getWindow().getDecorView(), "满100减10").findViewById(R.id.item_myVouchers_use));
        AppRun.see(exchange, "9.90 元价格");
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        android.app.Dialog pays = ShadowDialog.getLatestDialog();
        ((EditText) pays.findViewById(R.id.pop_pays_weChat)).setText("9.7");
        ((EditText) pays.findViewById(R.id.pop_pays_cash)).setText("0.2");
        assertTrue(pays.findViewById(R.id.pop_pays_sure).isEnabled());
        AppRun.tap(pays.findViewById(R.id.pop_pays_sure));
        AppRun.see(exchange, "可兑换0张，已兑1张");
    }

    /** The cart line's edit dialog (opened from a line's guide): 确定 applies the count typed in it, 删除 takes the line out. */
    @Test
    public void theLineEditDialogAppliesWithSureAndDeletesWithDelete() throws Exception {
        Activity shell = retailPage();
        scan(shell, "6900000000101");
        scan(shell, "6900000000102");
        member(shell); // the level's points rules (pvoucher, paward) are read when the line is applied
        AppRun.see(shell, "应收：188.10");
        android.widget.ExpandableListView cart = shell.findViewById(R.id.saleG_rv);
        View edit = lineEdit(cart);
        AppRun.click(edit, "1"); // the line's count
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_num_et)).setText("2");
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppRun.click(edit, "确定");
        AppRun.see(shell, "应收：282.15");
        AppRun.click(lineEdit(cart), "删除");
        AppRun.see(shell, "应收：94.05");
    }

    /** 整单改价 opened and closed, then a line's count: the count dialog opens on the line. */
    @Test
    public void aLinesCountDialogOpensAfterTheWholeOrderPriceDialog() throws Exception {
        JsonObject cashier = server.getDb().find("user", "account", "cashier");
        cashier.addProperty("appnew", cashier.get("appnew").getAsString() + ",743"); // the cashier may change prices
        Activity shell = retailPage();
        scan(shell, "6900000000101");
        AppRun.see(shell, "YS1001");
        AppRun.tap(shell.findViewById(R.id.saleG_price));
        AppRun.see(shell, "整单改价");
        ShadowDialog.getLatestDialog().onBackPressed(); // closed with back
        View edit = lineEdit(shell.findViewById(R.id.saleG_rv));
        AppRun.click(edit, "1"); // the line's count
        AppRun.see(shell, "修改数量");
        assertEquals("1", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_num_et)).getText().toString());
    }

    /** Taps the goods row (after the cart's two head rows) when its lines are hidden, then the first line's guide: the line's edit dialog. */
    private static View lineEdit(android.widget.ExpandableListView cart) throws InterruptedException {
        if (AppRun.find(cart, "收银员小李") == null)
            AppRun.tap(cart, cart.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(2)));
        AppRun.await(() -> AppRun.find(cart, "收银员小李") != null, 3000);
        AppRun.click(cart, "收银员小李");
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? "" : t.getView() == null ? String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) : allTexts(t.getView());
    }

    private static String allTexts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(allTexts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Checkout rules: an unknown code adds nothing; the money screen takes no payment short of what is due. */
    @Test
    public void unknownCodesAndShortPaymentsRecordNoSale() throws Exception {
        int bills = server.getDb().table("retail").size();
        Activity shell = retailPage();
        scan(shell, "0000000000000");
        assertTrue(toast(), AppRun.await(() -> toast().contains("没有搜索到商品"), 5000));
        assertTrue(!AppRun.texts(shell).contains("YS1001"));
        scan(shell, "6900000000101");
        AppRun.see(shell, "YS1001");
        AppRun.tap(shell.findViewById(R.id.saleG_submit));
        Activity pay = AppRun.next(shell, 3000);
        ((EditText) pay.findViewById(R.id.sale_money_cash)).setText("50");
        assertEquals("49.00", ((TextView) pay.findViewById(R.id.sale_money_need)).getText().toString());
        assertTrue(!pay.findViewById(R.id.sale_money_sure).isEnabled());
        AppRun.tap(pay.findViewById(R.id.sale_money_sure)); // a tap on the disabled button reaches nothing
        assertEquals(bills, server.getDb().table("retail").size());
        assertEquals(5, server.getDb().stockOf(2, "101"));
    }
}
