/*
 * Drives push-notice handling under Robolectric. Each test starts the server, builds Home through
 * AppRun, then imitates a push by broadcasting an intent carrying the title and alert extras that
 * the app's receiver reads. The first test adds a notice row to the server's notice table before
 * the broadcast, then checks the dialog, Home's newest-notice line and unread badge, and the
 * dialog's show button. The second test opens a notification twice: first with the session
 * AppRun.home left, then with the current user cleared.
 */
package cn.nornefen.yunsung.activity.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.util.AppState;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** J9: a push notice reaches Home (dialog, newest notice, unread badge); opening a notification shows the messages or login. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    /**
     * Set before every test; the first test writes a notice row into this server's database.
     */
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /**
     * setPackage limits the broadcast to the app's own package, and the category and the two
     * extras are what the receiver matches and reads. Callers then wait with AppRun.await or
     * AppRun.next for the effect instead of asserting right after the send.
     */
    private static void push(String action, String title, String alert) {
        Intent push = new Intent(action).addCategory("cn.nornefen.eyunshang").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        push.putExtra("cn.jpush.android.ALERT", alert);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
    }

    @Test
    public void aPushShowsTheNoticeOnHomeAndShowOpensTheMessages() throws Exception {
        Activity home = AppRun.home();
        JsonObject n = new JsonObject();
        n.addProperty("msgid", 2);
        n.addProperty("title", "盘点提醒");
        n.addProperty("content", "今晚盘点，请提前备货");
        n.addProperty("sendtime", "2026-12-10 18:00:00");
        n.addProperty("status", "1");
        n.addProperty("mtype", "1");
        // The row goes in before the broadcast, so anything Home fetches from the server after the
        // push already contains it.
        server.getDb().table("notice").add(n);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "盘点提醒", "今晚盘点，请提前备货");
        // The dialog text comes from the alert extra, and it is polled for up to 5000 ms because
        // it shows only after the broadcast is handled.
        assertTrue(AppRun.await(() -> AppRun.dialogTexts().contains("今晚盘点，请提前备货"), 5000));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("盘点提醒", ((TextView) notice.findViewById(R.id.dialog_msg_title)).getText().toString());
        TextView newest = home.findViewById(R.id.home_msg);
        TextView badge = home.findViewById(R.id.home_new);
        // The newest-notice line and the unread badge both update after the push, so they are
        // polled together rather than asserted at once.
        assertTrue(AppRun.await(() -> newest.getText().toString().equals("今晚盘点，请提前备货") && badge.getText().toString().equals("2"), 5000));
        // The dialog's show button leads from Home to the message list, where the added notice's
        // title must appear.
        AppRun.tap(notice.findViewById(R.id.dialog_msg_show));
        Activity list = AppRun.next(home, 1000);
        assertEquals("ActivityMessageList", list.getClass().getSimpleName());
        AppRun.see(list, "盘点提醒");
    }

    @Test
    public void openingANotificationShowsTheMessagesOrLoginWhenNobodyIsLoggedIn() throws Exception {
        Activity home = AppRun.home();
        // With the admin session from AppRun.home still set, opening the notification goes to the
        // message list.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "盘点提醒", "今晚盘点");
        assertEquals("ActivityMessageList", AppRun.next(home, 1000).getClass().getSimpleName());
        // Clearing the in-memory user makes the same open action route to the login screen
        // instead.
        AppState.currentUser = null;
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "盘点提醒", "今晚盘点");
        assertEquals("ActivityLogin", AppRun.next(home, 1000).getClass().getSimpleName());
    }
}
