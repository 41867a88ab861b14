package cn.nornefen.yunsung.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.util.AppState;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** J18: a screen on the shared base meets a token the server no longer accepts: the user confirms and is logged out. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBase3Test {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void loggedInElsewhereEndsTheSessionAfterConfirming() throws Exception {
        Activity home = AppRun.home();
        server.getDb().byId("user", "1").addProperty("token", "logged-in-elsewhere");
        Activity times = AppRun.menu(home, "578");
        assertTrue(AppRun.await(() -> AppRun.dialogTexts().contains("你的帐号已在其他地方登录!"), 5000));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        assertNull(AppState.getCurrentUser());
        assertEquals("", times.getSharedPreferences("yunsung", 0).getString("passwordToken", "x"));
        assertEquals("ActivityLogin", AppRun.next(times, 1000).getClass().getSimpleName());
        assertTrue(home.isFinishing());
    }
}
