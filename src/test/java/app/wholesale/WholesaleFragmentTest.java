package app.wholesale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.activity.whole.wholesale.ActivitySale;
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J1-J3: wholesale billing on the sale shell's wholesale page, paying a wholesale bill, the held-bill manager. */
@RunWith(RobolectricTestRunner.class)
public class WholesaleFragmentTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /** The store-2 cashier (596 and 668, not a company account) on the shell's wholesale page. */
    private Activity shell() throws Exception {
        Activity sale = AppRun.menu(AppRun.logIn("cashier", "888888"), "668");
        assertEquals(ActivitySale.class, sale.getClass());
        AppRun.tap(sale.findViewById(R.id.wholeSale_whole));
        AppRun.await(() -> true, 100);
        TextView on = sale.findViewById(R.id.wholeSale_whole), off = sale.findViewById(R.id.wholeSale_retail);
        int bar = sale.getColor(R.color.colorHead); // the tab the user is on reads in a colour of its own, neither the bar's nor the other tab's
        assertTrue(on.isSelected() && on.getCurrentTextColor() != bar && off.getCurrentTextColor() != bar && on.getCurrentTextColor() != off.getCurrentTextColor());
        return sale;
    }

    private WholesaleFragment page(Activity sale) {
        for (Fragment f : ((FragmentActivity) sale).getSupportFragmentManager().getFragments())
            if (f instanceof WholesaleFragment) return (WholesaleFragment) f;
        throw new AssertionError("no wholesale page");
    }

    private View row(RecyclerView list, int i) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // list laid out by its window, as shown
        return list.getChildAt(i);
    }

    /** The bill's line (group g, child c; c -1 for the group's own row) as the page's list shows it. */
    private View shown(WholesaleFragment f, int g, int c) {
        android.widget.ExpandableListView exp = f.requireView().findViewById(R.id.fragmentWhole_exp);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        long at = c < 0 ? android.widget.ExpandableListView.getPackedPositionForGroup(g) : android.widget.ExpandableListView.getPackedPositionForChild(g, c);
        int flat = exp.getFlatListPosition(at);
        if (flat < exp.getFirstVisiblePosition() || flat > exp.getLastVisiblePosition()) { exp.setSelection(flat); org.robolectric.shadows.ShadowLooper.idleMainLooper(); } // scrolled to, as a finger does
        return exp.getChildAt(flat - exp.getFirstVisiblePosition());
    }

    private String text(WholesaleFragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    /** Searches code, picks it (all its colours/sizes come in at 0), raises the black M line to n and returns that line as it came in. */
    private View addGoods(WholesaleFragment f, String code, int n) throws Exception {
        EditText search = f.requireView().findViewById(R.id.item_search_et);
        AppRun.tap(search);
        keyboard(f, true);
        search.setText(code);
        keyboard(f, false); // typed and closed: the results show
        RecyclerView found = f.requireView().findViewById(R.id.fragmentWhole_search_rv);
        AppRun.await(() -> found.getChildCount() > 0
                && ((TextView) row(found, 0).findViewById(R.id.item_img_3tv_t1)).getText().toString().startsWith(code), 5000);
        AppRun.tap(row(found, 0).findViewById(R.id.item_img_3tv_view));
        AppRun.tap(search);
        keyboard(f, true); // back at the field: the results go, 挂单 and 收款 show again
        View black = null;
        for (int line = 0; line < f.getAdapter().getChildrenCount(0); line++) {
            View child = shown(f, 0, line);
            if (!"黑色/M".equals(((TextView) child.findViewById(R.id.item_inStore_child_color)).getText().toString())) continue;
            for (int i = 0; i < n; i++) AppRun.tap(shown(f, 0, line).findViewById(R.id.item_inStore_child_add));
            black = shown(f, 0, line);
        }
        return black;
    }

    private boolean keyboardOpen;

    @org.junit.After
    public void keyboardGone() { // the display gets its height back for whatever runs next
        android.view.Display d = org.robolectric.shadows.ShadowDisplay.getDefaultDisplay();
        if (keyboardOpen) org.robolectric.Shadows.shadowOf(d).setHeight(d.getHeight() + 400);
    }

    /** The soft keyboard opens or closes: the window's visible height shrinks or grows back, as the page watches it. */
    private void keyboard(WholesaleFragment f, boolean open) throws Exception {
        if (open == keyboardOpen) return;
        keyboardOpen = open;
        android.view.Display d = org.robolectric.shadows.ShadowDisplay.getDefaultDisplay();
        org.robolectric.Shadows.shadowOf(d).setHeight(d.getHeight() + (open ? -400 : 400));
        f.requireActivity().getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        AppRun.await(() -> false, 400); // the page answers 300 ms later
    }

    private void pickCustomer(Activity sale, WholesaleFragment f) throws Exception {
        AppRun.tap(f.requireView().findViewById(R.id.fragmentWhole_guestSelect));
        Activity guests = AppRun.next(sale, 1000);
        AppRun.see(guests, "李四商行一店");
        AppRun.click(row(guests.findViewById(R.id.select_group_rv), 0), "李四商行"); // the customer's name
        AppRun.back();
    }

    private JsonObject bill(int bstatus) {
        for (JsonObject b : server.getDb().table("whole"))
            if (b.get("bstatus").getAsInt() == bstatus && "2".equals(b.get("store").getAsString())) return b;
        throw new AssertionError("no bill in state " + bstatus);
    }

    @Test
    public void holdsABillReopensItFromTheManagerAndPaysIt() throws Exception {
        Activity sale = shell();
        WholesaleFragment f = page(sale);
        addGoods(f, "YS1001", 2);
        assertEquals("2", text(f, R.id.fragmentWhole_num));
        assertEquals("178.00", text(f, R.id.fragmentWhole_sum));
        pickCustomer(sale, f);
        assertEquals("李四商行", text(f, R.id.fragmentWhole_guestName));

        AppRun.tap(f.requireView().findViewById(R.id.fragmentWhole_save));
        AppRun.see(sale, "打印此挂单");
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        JsonObject held = bill(1);
        assertEquals("1", held.get("customer").getAsString());
        assertEquals("1", held.get("shop").getAsString());
        assertEquals("178.00", held.get("money").getAsString());
        assertEquals("0", text(f, R.id.fragmentWhole_num));

        server.getDb().byId("customer", "1").addProperty("wbalance", "-50.00"); // 李四商行 has 50.00 paid ahead
        reopen(sale, f, held);
        AppRun.await(() -> "2".equals(text(f, R.id.fragmentWhole_num)), 5000);
        assertEquals(held.get("wholeno").getAsString(), text(f, R.id.fragmentWhole_saveBill));
        assertEquals("李四商行", text(f, R.id.fragmentWhole_guestName));
        View line = shown(f, 0, 0);
        assertEquals("库存:5", ((TextView) line.findViewById(R.id.item_inStore_child_size)).getText().toString());
        AppRun.tap(line.findViewById(R.id.item_inStore_child_sub));
        assertEquals("1", text(f, R.id.fragmentWhole_num));

        AppRun.tap(f.requireView().findViewById(R.id.fragmentWhole_submit));
        Activity money = AppRun.next(sale, 1000);
        assertEquals(ActivityWholeMoney.class, money.getClass());
        assertEquals("白条（可用 5050.00）", ((TextView) money.findViewById(R.id.sale_money_walletTitle)).getText().toString());
        ImageView debt = money.findViewById(R.id.sale_money_debtImg); // 欠款余额抵扣, shown off and tappable
        AppRun.see(money, "欠款余额抵扣"); // its word
        assertTrue(debt.getWidth() > 0 && debt.getHeight() > 0);
        Drawable off = debt.getDrawable().getCurrent();
        assertEquals("89.00", ((TextView) money.findViewById(R.id.sale_money_need)).getText().toString());
        AppRun.tap(debt); // on: the 50.00 pays part of 89.00
        assertTrue(debt.isSelected());
        assertNotSame(off, debt.getDrawable().getCurrent());
        assertEquals("39.00", ((TextView) money.findViewById(R.id.sale_money_need)).getText().toString());
        ((EditText) money.findViewById(R.id.sale_money_cash)).setText("30"); // short: 出库 stays off, and the stand-in refuses a tap anyway
        assertFalse(money.findViewById(R.id.sale_money_sure).isEnabled());
        AppRun.tap(money.findViewById(R.id.sale_money_sure));
        assertTrue(AppRun.await(() -> ShadowToast.getLatestToast() != null
                && "收款金额不足".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString()), 5000));
        assertEquals(1, held.get("bstatus").getAsInt());
        ((EditText) money.findViewById(R.id.sale_money_cash)).setText("39");
        assertTrue(money.findViewById(R.id.sale_money_sure).isEnabled());
        AppRun.tap(money.findViewById(R.id.sale_money_sure));
        AppRun.see(money, "确定打印批发单");
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertTrue(money.isFinishing());
        AppRun.back();
        JsonObject out = bill(3);
        assertEquals(held.get("wholeno").getAsString(), out.get("wholeno").getAsString());
        assertEquals("39.00", out.get("cash").getAsString());
        assertEquals("0.00", server.getDb().byId("customer", "1").get("wbalance").getAsString()); // moved by the 50.00 deducted
        assertEquals("1", out.get("customer").getAsString());
        assertEquals(4, server.getDb().stockOf(2, "102"));
        assertEquals("0", text(f, R.id.fragmentWhole_num));
    }

    /** Takes the held bill up again from the held-bill manager. */
    private void reopen(Activity sale, WholesaleFragment f, JsonObject held) throws Exception {
        AppRun.tap(sale.findViewById(R.id.wholeSale_bill));
        Activity bills = AppRun.next(sale, 1000);
        AppRun.see(bills, held.get("wholeno").getAsString());
        AppRun.click(bills, held.get("wholeno").getAsString());
        AppRun.back();
    }

    /** Opens a number dialog by its button, types the value and confirms it. */
    private void type(WholesaleFragment f, View button, String value) {
        AppRun.tap(button);
        f.getQuantityEdit().setText(value);
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_num_sure));
    }

    private void priceMode(WholesaleFragment f, int option) {
        AppRun.tap(f.requireView().findViewById(R.id.fragmentWhole_typeTv));
        AppRun.tap(f.getLeftPanel().getContentView().findViewById(option));
    }

    /** The cashier is given 744 (修改单价), as an admin would, before logging in. */
    private void mayChangePrices() {
        JsonObject cashier = server.getDb().find("user", "account", "cashier");
        cashier.addProperty("appnew", cashier.get("appnew").getAsString() + ",744");
    }

    /** The black M line's colour/size: in 按批发价 a tap opens 修改单价 (the goods row's 一键改价 is hidden). */
    private View linePrice(WholesaleFragment f) {
        for (int line = 0; ; line++)
            if ("黑色/M".equals(((TextView) shown(f, 0, line).findViewById(R.id.item_inStore_child_color)).getText().toString()))
                return shown(f, 0, line).findViewById(R.id.item_inStore_child_sizeView);
    }

    /** The page opens in 按批发价 (a typed price stays); 按铭牌价*折扣 prices at 铭牌价 × discount with 一键折扣; back at 批发价 again. */
    @Test
    public void thePictureGridRefreshesFromItsFirstPage() throws Exception {
        Activity sale = shell();
        AppRun.tap(page(sale).requireView().findViewById(R.id.fragmentWhole_photoSelect));
        Activity pick = AppRun.next(sale, 3000);
        assertEquals("ActivityWholePictureSelect", pick.getClass().getSimpleName());
        AppRun.see(pick, "YS1001");
        int asked = server.answered("/api.php/app/Whole/Commlist");
        View pull = pick.findViewById(R.id.ps_pl);
        long t = android.os.SystemClock.uptimeMillis();
        for (float[] m : new float[][] {{0, 50}, {2, 200}, {2, 350}, {1, 350}}) // down, moves, up: a pull down
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, (int) m[0], 100, m[1], 0));
        assertTrue(AppRun.await(() -> server.answered("/api.php/app/Whole/Commlist") > asked, 5000));
        AppRun.await(() -> false, 500);
        AppRun.see(pick, "YS1001");
        AppRun.tap(((android.widget.GridView) pick.findViewById(R.id.ps_gv)).getChildAt(0).findViewById(R.id.item_imageView_view));
        View popup = ((cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholePictureSelect) pick).getPopupWindow().getContentView();
        RecyclerView sizes = popup.findViewById(R.id.pop_rv_rv);
        sizes.scrollToPosition(1); // past the goods' head to its first colour/size
        AppRun.await(() -> false, 200);
        AppRun.tap(sizes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_inStore_child_add));
        AppRun.tap(popup.findViewById(R.id.pop_rv_sure)); // the popup's counts are added to the picked goods
        AppRun.see(pick, "确定(1)");
    }

    @Test
    public void thePriceModesPriceTheLines() throws Exception {
        mayChangePrices();
        Activity sale = shell();
        WholesaleFragment f = page(sale);
        addGoods(f, "YS1001", 2);
        assertEquals(View.GONE, f.requireView().findViewById(R.id.fragmentWhole_discount).getVisibility());
        type(f, linePrice(f), "80"); // 修改单价 of its one line
        assertEquals("160.00", text(f, R.id.fragmentWhole_sum));
        priceMode(f, R.id.pop_sex_female); // 铭牌价*折扣: 2 × 99.00
        assertEquals("198.00", text(f, R.id.fragmentWhole_sum));
        assertEquals(View.VISIBLE, f.requireView().findViewById(R.id.fragmentWhole_discount).getVisibility());
        type(f, f.requireView().findViewById(R.id.fragmentWhole_discount), "80"); // 一键折扣 8折
        assertEquals("158.40", text(f, R.id.fragmentWhole_sum));
        priceMode(f, R.id.pop_sex_male); // 批发价: 2 × 89.00
        assertEquals("178.00", text(f, R.id.fragmentWhole_sum));
    }

    /** Holds the page's current bill and dismisses the print offer. */
    private JsonObject hold(Activity sale, WholesaleFragment f) throws Exception {
        int before = server.getDb().table("whole").size();
        AppRun.tap(f.requireView().findViewById(R.id.fragmentWhole_save));
        AppRun.see(sale, "打印此挂单");
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        return server.getDb().table("whole").get(before);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the panel's ✕ is drawn
    public void aBillNeedsACustomerAndTheManagerDeletesAndVoidsHeldBills() throws Exception {
        Activity sale = shell();
        WholesaleFragment f = page(sale);
        addGoods(f, "YS1001", 1);
        assertFalse(f.requireView().findViewById(R.id.fragmentWhole_save).isEnabled());
        assertFalse(f.requireView().findViewById(R.id.fragmentWhole_submit).isEnabled());
        pickCustomer(sale, f);
        ImageView clear = f.requireView().findViewById(R.id.fragmentWhole_guestDelete); // the panel's ✕, drawn on its white
        Bitmap drawn = Bitmap.createBitmap(clear.getWidth(), clear.getHeight(), Bitmap.Config.ARGB_8888);
        clear.draw(new Canvas(drawn));
        assertNotEquals(Color.WHITE, drawn.getPixel(clear.getWidth() / 2, clear.getHeight() / 2));
        AppRun.tap(clear); // clears the customer: the bill cannot be held
        assertFalse(f.requireView().findViewById(R.id.fragmentWhole_save).isEnabled());
        pickCustomer(sale, f);
        JsonObject first = hold(sale, f);
        AppRun.tap(sale.findViewById(R.id.wholeSale_bill));
        Activity bills = AppRun.next(sale, 1000);
        AppRun.see(bills, first.get("wholeno").getAsString());
        AppRun.click(row(bills.findViewById(R.id.wbm_rv), 0), "删除");
        assertTrue(AppRun.await(() -> !server.getDb().table("whole").contains(first), 5000));
        AppRun.back();

        addGoods(f, "YS1001", 1);
        pickCustomer(sale, f);
        JsonObject second = hold(sale, f);
        AppRun.tap(sale.findViewById(R.id.wholeSale_bill));
        bills = AppRun.next(sale, 1000);
        AppRun.see(bills, second.get("wholeno").getAsString());
        AppRun.click(row(bills.findViewById(R.id.wbm_rv), 0), "作废");
        AppRun.see(bills, "确定作废此挂单");
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(AppRun.await(() -> second.get("bstatus").getAsInt() == 4, 5000));
        assertEquals(5, server.getDb().stockOf(2, "102"));
        AppRun.back();

        AppRun.tap(f.requireView().findViewById(R.id.fragmentWhole_return));
        AppRun.tap(f.requireView().findViewById(R.id.fragmentWhole_delete)); // 清空: the next bill starts in sale mode
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        pickCustomer(sale, f); // 李四商行's earlier bill took the black M trousers: that line comes in as 补货
        assertEquals("补货", ((TextView) addGoods(f, "YS2001", 0).findViewById(R.id.item_inStore_child_type)).getText().toString());
    }

    @Test
    public void aReturnedLineStaysAReturnAndCountsAsNoPurchase() throws Exception {
        mayChangePrices();
        Activity sale = shell();
        WholesaleFragment f = page(sale);
        pickCustomer(sale, f);
        AppRun.tap(f.requireView().findViewById(R.id.fragmentWhole_return)); // 李四商行 bought the black M trousers before
        assertEquals("退货", ((TextView) addGoods(f, "YS2001", 0).findViewById(R.id.item_inStore_child_type)).getText().toString());
        type(f, linePrice(f), "170"); // its 批发价 for this return
        addGoods(f, "YS1001", 0); // the return taken, the search sells again: its lines come in at 0
        assertEquals("-1", text(f, R.id.fragmentWhole_num));
        JsonObject held = hold(sale, f);
        priceMode(f, R.id.pop_sex_female);
        reopen(sale, f, held); // back in 按批发价, the return at its held price and still a return
        AppRun.await(() -> "-170.00".equals(text(f, R.id.fragmentWhole_sum)), 5000);
        assertEquals("按批发价>>", text(f, R.id.fragmentWhole_typeTv));
        assertEquals("退货", ((TextView) shown(f, 0, 0).findViewById(R.id.item_inStore_child_type)).getText().toString());
        AppRun.tap(f.requireView().findViewById(R.id.fragmentWhole_submit));
        Activity money = AppRun.next(sale, 1000);
        AppRun.tap(money.findViewById(R.id.sale_money_sure));
        AppRun.see(money, "确定打印批发单");
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        AppRun.back();
        assertEquals(-1, bill(3).get("num").getAsInt());

        pickCustomer(sale, f); // one purchase bill and one return: taking one more back asks nothing about 进货次数
        View line = addGoods(f, "YS2001", 0); // a paid bill starts in sale mode: the line comes in at 0, as 补货
        assertEquals("补货", ((TextView) line.findViewById(R.id.item_inStore_child_type)).getText().toString());
        AppRun.tap(line.findViewById(R.id.item_inStore_child_sub));
        assertEquals("-1", text(f, R.id.fragmentWhole_num));
    }
}
