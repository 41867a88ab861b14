/*
 * Covers switching among saved accounts from the Me tab. The accounts helper walks from Home's
 * third tab to the exchange entry and returns the account list screen. Both tests add a cashier
 * account through the add-account form, which makes cashier the current user and appends it to the
 * comma-separated acct preference. The first test switches back to admin and checks that the
 * session carries admin's server token. The second changes that token on the server first, so the
 * switch is refused: admin is dropped from acct, the form reopens prefilled with admin, and
 * cashier stays logged in.
 */
package cn.nornefen.yunsung.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import app.util.AppState;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J13: adding a second account from Me, then switching back to the first by its saved token. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginBottomTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /**
     * Precondition: home must be showing. The main looper is idled after the tab tap so the Me
     * page's views exist before my_exchange is looked up.
     */
    private static Activity accounts(Activity home) throws Exception {
        AppRun.tap(home.findViewById(R.id.home_b3));
        ShadowLooper.idleMainLooper();
        AppRun.tap(home.findViewById(R.id.my_exchange));
        Activity list = AppRun.next(home, 1000);
        assertEquals(ActivityLoginBottom.class, list.getClass());
        return list;
    }

    @Test
    public void anAddedAccountCanBeSwitchedBackFrom() throws Exception {
        Activity home = AppRun.home();
        Activity list = accounts(home);
        AppRun.see(list, "admin【管理员】");
        AppRun.tap(list.findViewById(R.id.login_new));
        Activity add = AppRun.next(list, 1000);
        assertEquals(ActivityAddAccount.class, add.getClass());
        ((EditText) add.findViewById(R.id.addAccount_account)).setText("cashier");
        ((EditText) add.findViewById(R.id.addAccount_pwd)).setText("888888");
        AppRun.tap(add.findViewById(R.id.item_bottom_sure));
        // The form finishes itself once the server accepts the new login, which is polled for up
        // to 5000 ms.
        assertTrue(AppRun.await(add::isFinishing, 5000));
        assertEquals("cashier", AppState.getCurrentUser().getAccount());
        // Two backs close the list and return to Home. The acct preference then names the accounts
        // in the order they were added.
        AppRun.back();
        assertTrue(list.isFinishing());
        AppRun.back();
        assertEquals("admin,cashier", home.getSharedPreferences("yunsung", 0).getString("acct", ""));

        list = accounts(home);
        AppRun.see(list, "cashier【收银员小李】");
        // Tapping an entry first asks for confirmation in a dialog instead of switching at once.
        AppRun.click(list, "admin【管理员】");
        assertTrue(AppRun.dialogTexts(), AppRun.dialogTexts().contains("是否切换该账号为:admin【管理员】"));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        // The confirmed switch finishes the list screen itself rather than opening a new one, so
        // the list reference is awaited.
        Activity switched = list;
        assertTrue(AppRun.await(switched::isFinishing, 5000));
        assertEquals("admin", AppState.getCurrentUser().getAccount());
        // The restored session holds the token the server keeps for user 1, so the switch used the
        // saved token and no password was typed.
        assertEquals(server.getDb().byId("user", "1").get("token").getAsString(), AppState.getCurrentUser().getToken());
    }

    @Test
    public void aSwitchTheServerRefusesDropsTheAccountAndAsksForItsPassword() throws Exception {
        Activity home = AppRun.home();
        Activity list = accounts(home);
        AppRun.tap(list.findViewById(R.id.login_new));
        Activity add = AppRun.next(list, 1000);
        ((EditText) add.findViewById(R.id.addAccount_account)).setText("cashier");
        ((EditText) add.findViewById(R.id.addAccount_pwd)).setText("888888");
        AppRun.tap(add.findViewById(R.id.item_bottom_sure));
        assertTrue(AppRun.await(add::isFinishing, 5000));
        AppRun.back();
        AppRun.back();
        // Overwriting admin's token on the server leaves the token saved on the device unmatched,
        // so the server refuses the switch.
        server.getDb().byId("user", "1").addProperty("token", "logged-in-elsewhere");
        list = accounts(home);
        AppRun.click(list, "admin【管理员】");
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        // A refused switch opens the add-account form for admin's password instead of finishing.
        Activity again = AppRun.next(list, 5000);
        assertEquals(ActivityAddAccount.class, again.getClass());
        assertEquals("admin", ((EditText) again.findViewById(R.id.addAccount_account)).getText().toString());
        // admin is removed from acct, while the session stays with cashier.
        assertEquals("cashier", home.getSharedPreferences("yunsung", 0).getString("acct", ""));
        assertEquals("cashier", AppState.getCurrentUser().getAccount());
    }
}
