/*
 * Checks the entry path: a fresh install lands on the login screen, and an admin login reaches
 * Home showing the day's seeded retail and wholesale figures, the company's menu grid, and the
 * count on the in-stock menu.
 */
package cn.nornefen.yunsung.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1-J3, J5: from the launcher to the login screen, and a login against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Compared with getName, so it must be the fully qualified class name.
     */
    static final String LOGIN = "cn.nornefen.yunsung.activity.login.ActivityLogin";

    @Before
    public void serve() throws Exception {
        // The returned server is not kept, since these tests only read the seeded data.
        AppRun.serve();
    }

    @Test
    public void freshInstallLandsOnLogin() throws Exception {
        assertEquals(LOGIN, AppRun.launch().getClass().getName());
    }

    @Test
    public void adminReachesHomeWithTheCompanysFiguresAndMenus() throws Exception {
        Activity home = AppRun.home();
        // Home/Tobe: today's seeded retail bill (198.00) and shipped wholesale bill (537.00)
        AppRun.see(home, "537.00");
        assertTrue(AppRun.texts(home).contains("198.00"));
        GridView grid = home.findViewById(R.id.home_gridView);
        List<String> menus = new ArrayList<>();
        String inStockCount = null;
        // Each cell is built through the adapter's getView instead of being read from laid-out
        // children, so cells beyond the visible area count too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            menus.add(((TextView) item.findViewById(R.id.item_home_tv)).getText().toString());
            // If no cell reads 进货管理, inStockCount stays null and the equality check below fails.
            if (menus.get(i).equals("进货管理")) inStockCount = ((TextView) item.findViewById(R.id.item_home_num)).getText().toString();
        }
        assertTrue(menus.toString(), menus.containsAll(Arrays.asList("店铺账目", "零售统计", "进货管理", "库存查看")));
        assertEquals("1", inStockCount); // the seed's submitted in-store bill waits for audit
    }
}
