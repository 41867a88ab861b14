package cn.nornefen.yunsung.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import java.util.Collections;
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
        // The token is changed after Home has loaded, so the app's session stops matching the
        // server's, and the request made by the next screen is the first to be refused.
        server.getDb().byId("user", "1").addProperty("token", "logged-in-elsewhere");
        Activity times = AppRun.menu(home, "578");
        assertTrue(AppRun.await(() -> AppRun.dialogTexts().contains("你的帐号已在其他地方登录!"), 5000));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        assertNull(AppState.getCurrentUser());
        // The default "x" would be returned if the key were absent, so only a value explicitly
        // written as empty passes.
        assertEquals("", times.getSharedPreferences("yunsung", 0).getString("passwordToken", "x"));
        assertEquals("ActivityLogin", AppRun.next(times, 1000).getClass().getSimpleName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theLoginShownAfterALogoutOpensAgainAfterTheAppWasAway() throws Exception {
        Activity home = AppRun.home();
        server.getDb().byId("user", "1").addProperty("token", "logged-in-elsewhere");
        Activity times = AppRun.menu(home, "578");
        assertTrue(AppRun.await(() -> AppRun.dialogTexts().contains("你的帐号已在其他地方登录!"), 5000));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        Activity login = AppRun.next(times, 1000);
        assertEquals("ActivityLogin", login.getClass().getSimpleName());
        ActivityManager am = (ActivityManager) login.getSystemService(Context.ACTIVITY_SERVICE);
        // This is an entry for the app's own package, and the shadowed ActivityManager reports it
        // as the running process. Changing its importance later simulates the app leaving and
        // coming back.
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(login.getPackageName(), 1, null);
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(away));
        TextView form = login.findViewById(R.id.login_pa); // the app goes to the background from the agreement it opens
        Spanned text = (Spanned) form.getText();
        int at = text.toString().indexOf("《用户协议》");
        // The span at the first character of 《用户协议》 is the agreement link. Clicking it starts
        // another screen, and that is how the test leaves login while the app is marked as in the
        // background.
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(form);
        AppRun.next(login, 1000);
        AppRun.await(() -> false, 3100); // away for more than 2 s of wall-clock time
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Back must land on the existing login instance, and no user must have been restored on
        // the way.
        assertEquals(login, AppRun.back());
        assertNull(AppState.getCurrentUser());
        // When next returns login itself, no further screen was started within 500 ms.
        assertEquals(login, AppRun.next(login, 500));
    }
}
