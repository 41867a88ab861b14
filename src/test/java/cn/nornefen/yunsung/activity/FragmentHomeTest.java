package cn.nornefen.yunsung.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** J5: the Home tab's banner, unread badge, figures of the user's stores, tool grid and store-expiry notice. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void bannerAndUnreadBadgeComeFromTheServerAndABannerTapOpensItsDetails() throws Exception {
        Activity home = AppRun.home();
        AppRun.see(home, "欢迎使用云商");
        // Counting 工作台 guards against the tab row being added more than once.
        assertEquals(1, java.util.Collections.frequency(AppRun.texts(home), "工作台")); // one row of tabs
        TextView badge = home.findViewById(R.id.home_new);
        // The badge only becomes visible once the unread count has arrived, so the test waits for
        // it instead of checking at once.
        assertTrue(AppRun.await(() -> badge.getVisibility() == View.VISIBLE, 5000));
        assertEquals("1", badge.getText().toString());
        ViewPager banner = home.findViewById(R.id.home_vp);
        AppRun.click(banner, "欢迎使用云商");
        Activity details = AppRun.next(home, 1000);
        assertEquals("ActivityAdDetails", details.getClass().getSimpleName());
        AppRun.see(details, "欢迎使用云商");
    }

    @Test
    public void aToolTapOpensItsScreen() throws Exception {
        Activity times = PrinterHelper.tool(AppRun.home(), "店铺到期");
        assertEquals("ActivityStoreTime", times.getClass().getSimpleName());
    }

    @Test
    public void aStoreExpiringSoonIsNoticedOnceAndGoOpensTheStoreTimes() throws Exception {
        // The expiry date is stored as today plus 12 days in ISO form, so the notice must count
        // exactly 12 days whenever the test runs.
        server.getDb().byId("store", "2").addProperty("expiredate", LocalDate.now().plusDays(12).toString());
        Activity home = AppRun.home();
        assertTrue(AppRun.await(() -> AppRun.dialogTexts().contains("店铺到期"), 5000));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("还有12天店铺到期，请及时续费", ((TextView) notice.findViewById(R.id.dialog_store_date_content)).getText().toString());
        // Tapping go must both close the notice and start the store-times screen.
        AppRun.tap(notice.findViewById(R.id.dialog_store_date_go));
        assertTrue(!notice.isShowing());
        Activity times = AppRun.next(home, 1000);
        assertEquals("ActivityStoreTime", times.getClass().getSimpleName());
        // After returning to Home and letting 500 ms pass, the same dialog object must still be
        // hidden, so resuming Home does not raise the notice a second time.
        AppRun.back();
        AppRun.await(() -> false, 500);
        assertTrue(!notice.isShowing()); // the notice is reused, so a second one would show it again
    }

    @Test
    public void aStoreUserSeesOnlyItsStoresFigures() throws Exception {
        Activity till = AppRun.logIn("cashier", "888888");
        assertEquals("ActivityHome", till.getClass().getSimpleName());
        AppRun.see(till, "198.00"); // the seeded retail bill is store 2's
        AppRun.await(() -> false, 300);
        java.util.List<String> shown = AppRun.texts(till);
        // The texts are listed in view order, so the item right after the 批发销售 label is its
        // figure. 0.00 shows that the other store's wholesale bill is left out.
        assertEquals(shown.toString(), "0.00", shown.get(shown.indexOf("批发销售") + 1));
        assertTrue(shown.toString(), !shown.contains("没有权限哦~")); // the cashier has tools, so no empty notice // the wholesale bill is store 1's
    }
}
