/*
 * Drives the wholesale counter, ActivityWholeYcSale, whose first pager page is the FragmentYcWhole
 * found by page. Goods are added through the fragment's search popup, and the customer and shop
 * through two select screens. Bills are found by state in the whole table: 1 for a held bill and 3
 * for a checked-out one. The main test holds a bill, reopens it from the bill list, checks it out,
 * then checks out a second bill. The last test covers the stock limit, the cash rule and the
 * prompt for a default print template. The account behind AppRun.home has no 597 entry, so counter
 * logs in as the cashier instead.
 */
package cn.nornefen.yunsung.activity.yuncang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** A1-A6: the cloud-warehouse counter: find goods, pick customer and shop, hold a bill, reopen it, check out. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWholeYcSaleTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /** Logs in as the store-2 cashier holding the wholesale permission (597) and opens the counter. */
    private Activity counter() throws Exception {
        // The cashier's appnew is a comma-separated list of menu codes; 597 is appended before
        // logIn, so the counter entry is there once the login completes.
        JsonObject u = server.getDb().find("user", "account", "cashier");
        u.addProperty("appnew", u.get("appnew").getAsString() + ",597");
        Activity home = AppRun.logIn("cashier", "888888");
        return AppRun.menu(home, "597");
    }

    /**
     * Returns the first attached FragmentYcWhole, and throws AssertionError when the activity has
     * none.
     */
    private FragmentYcWhole page(Activity sale) {
        for (Fragment f : ((FragmentActivity) sale).getSupportFragmentManager().getFragments())
            if (f instanceof FragmentYcWhole) return (FragmentYcWhole) f;
        throw new AssertionError("no wholesale page");
    }

    private View row(RecyclerView list, int i) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // list laid out by its window, as shown
        return list.getChildAt(i);
    }

    /** Types a barcode into the search field and picks the one goods line it finds. */
    private void addGoods(Activity sale, String barcode) throws Exception {
        FragmentYcWhole whole = page(sale);
        // Clearing the popup first lets the wait below see the popup made for this search, not one
        // left from the previous add.
        whole.setSearchPopup(null);
        ((EditText) whole.requireView().findViewById(R.id.item_search_et)).setText(barcode);
        AppRun.await(() -> whole.getSearchPopup() != null && whole.getSearchPopup().isShowing(), 5000);
        // Picks the first result line, which for a unique barcode is the only one.
        AppRun.tap(row(whole.getSearchRecycler(), 0).findViewById(R.id.item_pop_scanCode_view));
    }

    /** The store-2 wholesale bill in this state. */
    private JsonObject bill(int bstatus) {
        // Returns the first store-2 bill in the given state, and throws when none exists.
        for (JsonObject b : server.getDb().table("whole"))
            if (b.get("bstatus").getAsInt() == bstatus && "2".equals(b.get("store").getAsString())) return b;
        throw new AssertionError("no bill in state " + bstatus);
    }

    private String text(FragmentYcWhole whole, int id) {
        return ((TextView) whole.requireView().findViewById(id)).getText().toString();
    }

    /** Picks the seeded customer 李四商行 and its shop on the select screens. */
    private void pickCustomer(Activity sale) throws Exception {
        FragmentYcWhole whole = page(sale);
        AppRun.tap(whole.requireView().findViewById(R.id.fragmentWhole_guestSelect));
        // The guest select screen lists customers; its first row, 李四商行, opens that customer's
        // shops.
        Activity guests = AppRun.next(sale, 1000);
        AppRun.see(guests, "李四商行");
        AppRun.tap(row(guests.findViewById(R.id.select_group_rv), 0).findViewById(R.id.item_guest_list_view));
        Activity shops = AppRun.next(guests, 1000);
        AppRun.see(shops, "李四商行一店");
        AppRun.tap(row(shops.findViewById(R.id.select_group_rv), 0).findViewById(R.id.itemG_view));
        // Two backs walk from the shop list through the customer list to the counter.
        AppRun.back();
        AppRun.back();
    }

    @Test
    public void findsGoodsPicksCustomerHoldsReopensAndChecksOut() throws Exception {
        Activity sale = counter();
        assertEquals(ActivityWholeYcSale.class, sale.getClass());
        // The pager opens on page 0, the wholesale page the helpers read.
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) sale.findViewById(R.id.wholeSale_vp)).getCurrentItem());
        FragmentYcWhole whole = page(sale);
        addGoods(sale, "6900000000102");
        addGoods(sale, "6900000000102");
        // The same barcode added twice gives a count of 2 and a sum of 198.0, two pieces at 99.0
        // each, as the second bill's 99 cash bears out.
        assertEquals("2", text(whole, R.id.fragmentWhole_num));
        assertEquals("198.0", text(whole, R.id.fragmentWhole_sum));
        pickCustomer(sale);
        assertEquals("李四商行", text(whole, R.id.fragmentWhole_guestName));
        assertEquals("李四商行一店", text(whole, R.id.fragmentWhole_guestStore));

        AppRun.tap(whole.requireView().findViewById(R.id.fragmentWhole_save));
        // await returns whether the toast appeared within 5 s, so the assert fails on a timeout
        // instead of hanging.
        assertTrue(AppRun.await(() -> "挂单保存成功".equals(PrinterHelper.lastToast()), 5000));
        JsonObject held = bill(1);
        assertEquals("2", held.get("store").getAsString());
        assertEquals("1", held.get("shop").getAsString());
        // The server stores money with two decimals (198.00) while the counter shows 198.0.
        assertEquals("198.00", held.get("money").getAsString());
        // Holding a bill clears the counter.
        assertEquals("0", text(whole, R.id.fragmentWhole_num));

        AppRun.tap(sale.findViewById(R.id.wholeSale_bill));
        Activity bills = AppRun.next(sale, 1000);
        AppRun.see(bills, held.get("wholeno").getAsString());
        // Tapping the held bill loads it back into the counter, which is then awaited.
        AppRun.tap(row(bills.findViewById(R.id.wm_rv), 0).findViewById(R.id.item_whole_manager_view));
        AppRun.back();
        AppRun.await(() -> "2".equals(text(whole, R.id.fragmentWhole_num)), 5000);
        assertEquals("198.0", text(whole, R.id.fragmentWhole_sum));
        assertEquals("李四商行", text(whole, R.id.fragmentWhole_guestName));

        AppRun.tap(whole.requireView().findViewById(R.id.fragmentWhole_submit));
        Activity money = AppRun.next(sale, 1000);
        assertEquals(ActivityYcWholeMoney.class, money.getClass());
        assertTrue(money.findViewById(R.id.sale_money_wallet).isEnabled()); // the customer's credit, none of it used
        ((EditText) money.findViewById(R.id.sale_money_cash)).setText("198");
        AppRun.tap(money.findViewById(R.id.sale_money_outStock));
        AppRun.see(money, "确定打印批发小票");
        // Cancelling the print dialog still leaves the bill checked out, as the state-3 lookup
        // below shows.
        AppRun.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        AppRun.back();
        JsonObject out = bill(3);
        assertEquals("198.00", out.get("cash").getAsString());
        assertEquals("1", out.get("customer").getAsString());
        // Store 2 holds 3 of goods 102 after the two sold; the third sale below brings it to 2.
        assertEquals(3, server.getDb().stockOf(2, "102"));
        assertEquals("0", text(whole, R.id.fragmentWhole_num));

        // the next bill gets a number of its own (yyMMddHHmmss: a second after the held one's)
        String heldNo = held.get("wholeno").getAsString();
        // Bill numbers are "PP2" followed by the current time to the second, so this waits up to
        // 1100 ms until the stamp differs from the held bill's number.
        AppRun.await(() -> !heldNo.equals("PP2" + new java.text.SimpleDateFormat("yyMMddHHmmss").format(new java.util.Date())), 1100);
        addGoods(sale, "6900000000102");
        AppRun.tap(whole.requireView().findViewById(R.id.fragmentWhole_submit));
        money = AppRun.next(sale, 1000);
        ((EditText) money.findViewById(R.id.sale_money_cash)).setText("99");
        AppRun.tap(money.findViewById(R.id.sale_money_outStock));
        AppRun.see(money, "确定打印批发小票");
        assertEquals(2, server.getDb().stockOf(2, "102"));
    }

    @Test
    public void aCompanyAccountGetsNoCounter() throws Exception {
        // Stays empty if menu unexpectedly finds the entry, and the assert below then fails.
        String companyMenu = "";
        try {
            // menu throws AssertionError when the Work tab lacks the code; its message is checked
            // to tell this apart from other failures.
            AppRun.menu(AppRun.home(), "597");
        } catch (AssertionError e) {
            companyMenu = e.getMessage();
        }
        assertEquals("the Work tab has no entry 597", companyMenu);
    }

    @Test
    public void theCounterKeepsToStockAndPayment() throws Exception {
        Activity sale = counter();
        FragmentYcWhole whole = page(sale);
        // Save and submit stay disabled while the counter is empty.
        assertFalse(whole.requireView().findViewById(R.id.fragmentWhole_save).isEnabled());
        assertFalse(whole.requireView().findViewById(R.id.fragmentWhole_submit).isEnabled());
        // Six adds go past store 2's stock of goods 102, so the last add is refused and the count
        // stops at the stock level.
        for (int i = 0; i < 6; i++) addGoods(sale, "6900000000102");
        assertEquals("库存不足", PrinterHelper.lastToast());
        assertEquals(String.valueOf(server.getDb().stockOf(2, "102")), text(whole, R.id.fragmentWhole_num));

        AppRun.tap(whole.requireView().findViewById(R.id.fragmentWhole_submit));
        Activity money = AppRun.next(sale, 1000);
        View out = money.findViewById(R.id.sale_money_outStock);
        ((EditText) money.findViewById(R.id.sale_money_cash)).setText("10");
        // Cash of 10 is short of the due sum, so out-stock stays disabled; 1000 covers it and
        // enables it.
        assertFalse(out.isEnabled());
        ((EditText) money.findViewById(R.id.sale_money_cash)).setText("1000");
        assertTrue(out.isEnabled());
        AppRun.tap(out); // overpaid cash is cut back to what is due; printing with no default template asks for one
        AppRun.see(money, "确定打印批发小票");
        // The stored cash, such as "495.00" turned into "495.0", must match the due sum shown on
        // the counter, not the 1000 typed.
        assertEquals(text(whole, R.id.fragmentWhole_sum), bill(3).get("cash").getAsString().replace(".00", ".0"));
        AppRun.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppRun.see(money, "还没设置默认打印模板");
        AppRun.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming the prompt opens the template list, ActivityWholeMode, where one can be added
        // and set as default.
        Activity modes = AppRun.next(money, 1000);
        assertEquals(ActivityWholeMode.class, modes.getClass());
        AppRun.tap(modes.findViewById(R.id.head_more));
        Activity add = AppRun.next(modes, 1000);
        ((EditText) add.findViewById(R.id.wholeModeAdd_mn)).setText("批发小票");
        AppRun.tap(add.findViewById(R.id.wholeModeAdd_sure));
        AppRun.await(add::isFinishing, 5000);
        AppRun.back();
        AppRun.see(modes, "批发小票");
        AppRun.click(row(modes.findViewById(R.id.wmn_rv), 0), "批发小票");
        AppRun.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为默认模板");
        assertEquals(server.getDb().find("printtpl", "tmplname", "批发小票").get("id").getAsInt(), app.util.AppPrefs.INSTANCE.getDefaultMode(modes));
    }
}
