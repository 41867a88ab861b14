/*
 * Checks the login screen's gating and the server-driven branches around it. Tests built on launch
 * start at the first-run privacy dialog, whose yes and no buttons decide whether the screen stays
 * and whether isFirstRun is cleared. Tests built on logIn cover a password the server rejects and
 * an account with two store logins picked from a popup. The version tests add a row to the
 * server's version table, before launch or before returning to Home, and check the update dialog.
 * The last test checks that the button needs both fields and that the keyboard's done action still
 * requires the agreement box.
 */
package cn.nornefen.yunsung.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.util.AppState;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import com.google.gson.JsonObject;
import android.view.inputmethod.EditorInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J2 privacy notice on the first run, J3 a login rejected by the server and the pick among several accounts, J4 the update offer. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
        // 654321 is not admin's password on the server, so the screen stays and shows the server's
        // message.
        Activity screen = AppRun.logIn("admin", "654321");
        assertEquals(ActivityLogin.class, screen.getClass());
        AppRun.see(screen, "密码错误");
    }

    @Test
    public void bossPicksTheStoreAccountAmongTwo() throws Exception {
        Activity login = AppRun.logIn("boss", "666666");
        assertEquals(ActivityLogin.class, login.getClass());
        // boss matches two accounts, which are listed in the popup window's RecyclerView instead
        // of logging in directly.
        RecyclerView rv = ((ActivityLogin) login).getPopupWindow().getContentView().findViewById(R.id.pop_login_rv);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // rv laid out by its window, as shown
        assertEquals(2, rv.getAdapter().getItemCount());
        // Picking the second row logs in to the account for store 1, which is checked through the
        // current user's store.
        AppRun.tap(rv.getChildAt(1).findViewById(R.id.item_login_view));
        Activity home = AppRun.next(login, 10000);
        assertEquals("ActivityHome", home.getClass().getSimpleName());
        assertEquals(Integer.valueOf(1), AppState.getCurrentUser().getStore());
        // A non-empty token on user 4 shows that the server issued one for this login.
        assertTrue(server.getDb().byId("user", "4").get("token").getAsString().length() > 0);
        assertEquals("666666", home.getSharedPreferences("yunsung", 0).getString("pwdboss", "")); // the old password that ActivityChangePWD checks
    }

    @Test
    public void firstRunShowsThePrivacyNoticeOnceAndTheFormsLinkOpensTheAgreement() throws Exception {
        Activity login = AppRun.launch();
        // The privacy dialog appears only after launch completes, so its showing is polled.
        assertTrue(AppRun.await(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog notice = ShadowDialog.getLatestDialog();
        AppRun.tap(notice.findViewById(R.id.dialog_py_yes));
        assertTrue(!notice.isShowing());
        // isFirstRun defaults to true when absent, so only accepting the notice writes it as
        // false.
        assertTrue(!login.getSharedPreferences("yunsung", 0).getBoolean("isFirstRun", true));
        TextView form = login.findViewById(R.id.login_pa);
        Spanned text = (Spanned) form.getText();
        // The agreement link is a ClickableSpan over 《用户协议》 in the form's text. Its first
        // character is enough to find that span, which is then invoked directly.
        int at = text.toString().indexOf("《用户协议》");
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(form);
        Activity agreement = AppRun.next(login, 1000);
        assertEquals("ActivityPrivacy", agreement.getClass().getSimpleName());
        AppRun.see(agreement, "用户协议");
        AppRun.back();
        // await with a condition that is never true just runs for 300 ms, giving the check made on
        // return time to act. The latest dialog still being the privacy notice shows that neither
        // an update offer nor a second notice appeared.
        AppRun.await(() -> false, 300); // the version check on return offers nothing and no second notice
        assertEquals(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingThePrivacyNoticeClosesTheApp() throws Exception {
        Activity login = AppRun.launch();
        assertTrue(AppRun.await(() -> ShadowDialog.getLatestDialog() != null, 5000));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_py_no));
        // Refusing finishes the login screen and leaves isFirstRun true, so the notice is asked
        // again on the next launch.
        assertTrue(login.isFinishing());
        assertTrue(login.getSharedPreferences("yunsung", 0).getBoolean("isFirstRun", true));
    }

    @Test
    public void aNewerEnforcedBuildIsOfferedWithoutNo() throws Exception {
        // enforce 1 makes the offered build mandatory. The dialog hides its no button as
        // INVISIBLE, which keeps its space, and leaves only yes.
        JsonObject v = new JsonObject();
        v.addProperty("Major", 2);
        v.addProperty("Build", "2.0.1");
        v.addProperty("enforce", 1);
        server.getDb().table("version").add(v);
        Activity login = AppRun.launch();
        assertTrue(AppRun.await(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("V 2.0.1", ((TextView) offer.findViewById(R.id.update_tv)).getText().toString());
        assertEquals(View.INVISIBLE, offer.findViewById(R.id.update_no).getVisibility());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.update_yes).getVisibility());
    }

    @Test
    public void aNewerOptionalBuildIsOfferedOnHomeAndNoClosesIt() throws Exception {
        Activity home = AppRun.home();
        JsonObject v = new JsonObject();
        v.addProperty("Major", 2);
        v.addProperty("Build", "2.0.1");
        v.addProperty("enforce", 0);
        server.getDb().table("version").add(v);
        // Leaving Home for menu 578 and coming back gives Home a chance to query the version table
        // again, which now holds the added row.
        AppRun.menu(home, "578");
        AppRun.back();
        assertTrue(AppRun.await(() -> AppRun.dialogTexts().contains("V 2.0.1"), 5000));
        Dialog offer = ShadowDialog.getLatestDialog();
        AppRun.tap(offer.findViewById(R.id.update_no));
        assertTrue(!offer.isShowing());
    }

    @Test
    public void loginNeedsBothFieldsAndTheAgreementAlsoFromTheKeyboard() throws Exception {
        Activity login = AppRun.launch();
        assertTrue(AppRun.await(() -> ShadowDialog.getLatestDialog() != null, 5000));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_py_yes));
        EditText account = login.findViewById(R.id.login_account), pwd = login.findViewById(R.id.login_pwd);
        account.setText("admin");
        // With only the account filled, the login button stays disabled.
        assertTrue(!login.findViewById(R.id.login_login).isEnabled());
        pwd.setText("123456");
        assertTrue(login.findViewById(R.id.login_login).isEnabled());
        // The keyboard's done action is used here instead of the button, and without the agreement
        // ticked it only shows a toast.
        pwd.onEditorAction(EditorInfo.IME_ACTION_DONE); // agreement not ticked
        assertEquals("请勾选同意后再进行登录", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString());
        // next returning login itself after 500 ms means no new screen started, and the
        // still-empty token on user 1 shows that no login reached the server.
        assertEquals(login, AppRun.next(login, 500));
        assertTrue(server.getDb().byId("user", "1").get("token").getAsString().isEmpty());
        // Once the agreement box is ticked, the same done action logs in and reaches Home.
        AppRun.tap(login.findViewById(R.id.login_rb));
        pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("ActivityHome", AppRun.next(login, 5000).getClass().getSimpleName());
    }
}
