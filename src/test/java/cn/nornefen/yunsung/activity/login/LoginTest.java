package cn.nornefen.yunsung.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J1-J3, J5: from the launcher to the login screen, and a login against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static final String LOGIN = "cn.nornefen.yunsung.activity.login.ActivityLogin";
    static final String HOME = "cn.nornefen.yunsung.activity.ActivityHome";

    @BeforeClass
    public static void serve() throws Exception {
        AppRun.serve();
    }

    @Test
    public void freshInstallLandsOnLogin() throws Exception {
        assertEquals(LOGIN, AppRun.launch().getClass().getName());
    }

    @Test
    public void adminReachesHomeWithTheCompanysFiguresAndMenus() throws Exception {
        Activity home = logIn("admin", "123456");
        assertEquals(AppRun.texts(home).toString(), HOME, home.getClass().getName());
        // Home/Tobe: today's seeded retail bill (198.00) and shipped wholesale bill (537.00)
        assertTrue(AppRun.texts(home).toString(), AppRun.await(() -> AppRun.texts(home).contains("537.00"), 10000));
        assertTrue(AppRun.texts(home).contains("198.00"));
        GridView grid = home.findViewById(R.id.home_gridView);
        List<String> menus = new ArrayList<>();
        String inStockCount = null;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            menus.add(((TextView) item.findViewById(R.id.item_home_tv)).getText().toString());
            if (menus.get(i).equals("进货管理")) inStockCount = ((TextView) item.findViewById(R.id.item_home_num)).getText().toString();
        }
        assertTrue(menus.toString(), menus.containsAll(Arrays.asList("店铺账目", "零售统计", "进货管理", "库存查看")));
        assertEquals("1", inStockCount); // the seed's submitted in-store bill waits for audit
    }

    /** As a user: agree to the first run's privacy notice, tick the agreement, type, press 登录; the screen that follows. */
    static Activity logIn(String account, String password) throws Exception {
        Activity login = AppRun.launch();
        assertTrue("no privacy notice", AppRun.await(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.dialog_py_yes).performClick();
        ((CheckBox) login.findViewById(R.id.login_rb)).performClick();
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        View button = login.findViewById(R.id.login_login);
        button.performClick();
        assertTrue("no answer to the login", AppRun.await(button::isEnabled, 10000));
        return AppRun.next(login, 0);
    }
}
