/*
 * Checks the launch screen's automatic login. AppRun.home leaves a saved admin session, and a
 * fresh launch then either reaches Home with the server's token for user 1 or, once that token has
 * been replaced on the server, falls back to login with a toast.
 */
package cn.nornefen.yunsung.activity.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import app.util.AppState;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J1: the launch screen logs in again with the saved token, or falls back to the login screen when the server refuses it. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void aSavedTokenLogsInAgainAtStart() throws Exception {
        AppRun.home();
        // Clearing the in-memory user makes the launch depend on what was saved on the device, not
        // on the running session.
        AppState.currentUser = null;
        Activity next = AppRun.launch();
        assertEquals("ActivityHome", next.getClass().getSimpleName());
        assertEquals("admin", AppState.getCurrentUser().getAccount());
        assertEquals(server.getDb().byId("user", "1").get("token").getAsString(), AppState.getCurrentUser().getToken());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLeadsToLogin() throws Exception {
        AppRun.home();
        // Replacing the token on the server makes the device's saved token unknown there.
        server.getDb().byId("user", "1").addProperty("token", "logged-in-elsewhere");
        Activity next = AppRun.launch();
        assertEquals(ActivityLogin.class, next.getClass());
        assertEquals("你的帐号已在其他地方登录!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString());
    }
}
