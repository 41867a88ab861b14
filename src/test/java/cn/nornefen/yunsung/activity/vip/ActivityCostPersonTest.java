package cn.nornefen.yunsung.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import cn.nornefen.yunsung.SalesHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** J1 top spenders, J2 member details with its tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ActivityCostPersonTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void topSpendersListTheSeededMembersPurchases() throws Exception {
        Activity top = PrinterHelper.tool(AppRun.home(), "消费达人");
        assertEquals("ActivityCostPerson", top.getClass().getSimpleName());
        AppRun.see(top, "张三");
        assertTrue(AppRun.texts(top).toString(), AppRun.texts(top).contains("￥:198.00"));
    }

    @Test
    public void rowOpensTheMembersDetailsAndTabs() throws Exception {
        server.getDb().byId("voucher", "1").addProperty("point", 20);
        server.getDb().byId("retail", "1").addProperty("vcard", "50.00"); // LS0001 was paid from 张三's card in part
        Activity home = AppRun.home();
        exchange(home, null, null);
        Activity top = PrinterHelper.tool(home, "消费达人");
        AppRun.see(top, "张三");
        RecyclerView rv = top.findViewById(R.id.sale_top_rv);
        AppRun.tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_vip_view));
        Activity details = AppRun.next(top, 3000);
        assertEquals("ActivityVipDetails", details.getClass().getSimpleName());
        AppRun.see(details, "100.00"); // wallet
        AppRun.see(details, "中山路店");
        AppRun.tap(details.findViewById(R.id.vipD_b2)); // purchases tab: the seeded retail bill
        AppRun.see(details, "198.00");
        AppRun.tap(details.findViewById(R.id.vipD_b3)); // points: the purchase and the points spent on the voucher
        AppRun.see(details, "兑换");
        AppRun.see(details, "-20");
        AppRun.tap(details.findViewById(R.id.vipD_b4)); // the card's flow: the purchase paid from it
        AppRun.see(details, "购买商品");
    }

    /** 积分兑换 (-534): 张三 exchanges the seeded voucher (满100减10), paying {@code amount} in the field that reads {@code field} when it has a price; back on Home. */
    public static void exchange(Activity home, String field, String amount) throws Exception {
        Activity exchange = PrinterHelper.tool(home, "积分兑换");
        AppRun.click(exchange, "请选择会员");
        Activity pick = AppRun.next(exchange, 3000);
        AppRun.see(pick, "13800000001(张三)");
        AppRun.click(pick, "13800000001(张三)");
        AppRun.await(pick::isFinishing, 5000);
        AppRun.back();
        redeem(exchange, field, amount);
        AppRun.back();
    }

    /** On the 积分兑换 screen with a member picked: exchanges the seeded voucher (满100减10) as {@link #exchange} does; back on that screen. */
    static void redeem(Activity exchange, String field, String amount) throws Exception {
        AppRun.tap(exchange.findViewById(R.id.ve_exchange));
        Activity vouchers = AppRun.next(exchange, 3000);
        AppRun.tap(SalesHelper.row(vouchers.getWindow().getDecorView(), "满100减10").findViewById(R.id.item_myVouchers_use));
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        if (amount != null) {
            Dialog pay = ShadowDialog.getLatestDialog();
            ViewGroup form = (ViewGroup) pay.findViewById(R.id.pop_pays_cash).getParent();
            for (int i = 0; i < form.getChildCount(); i++)
                if (form.getChildAt(i) instanceof EditText && field.equals(String.valueOf(((EditText) form.getChildAt(i)).getHint()))) ((EditText) form.getChildAt(i)).setText(amount);
            AppRun.click(pay.getWindow().getDecorView(), "确定");
        }
        AppRun.see(vouchers, "已兑1张");
        AppRun.back();
    }
}
