/*
 * Robolectric tests of the member birthday and annual-card reminder screens. Each test sets a
 * seeded member's date relative to today before opening a screen, so the lists do not depend on
 * the day the tests run. Sending is checked through the SMS intent that Robolectric records. The
 * lifecycle is replayed by hand to show that coming back reloads the list with nobody picked. With
 * no birthday today, the menu stays on home and shows a toast.
 */
package cn.nornefen.yunsung.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import java.time.LocalDate;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J18 birthday (576) and annual-card (595) reminders, and the SMS to the picked members. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class VipBirthdayTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
        // SEND_SMS is granted to the application before each test, so the send path runs without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SEND_SMS");
    }

    @Test
    public void todaysBirthdaysGetOneSms() throws Exception {
        // substring(5) drops "yyyy-" from today's ISO date, leaving "MM-dd". The birthday then
        // falls on today in a fixed past year.
        server.getDb().find("member", "account", "13800000001").addProperty("birthday", "1990-" + LocalDate.now().toString().substring(5));
        Activity birthdays = AppRun.menu(AppRun.home(), "576");
        AppRun.see(birthdays, "张三");
        AppRun.tap(birthdays.findViewById(R.id.vipBirth_all));
        AppRun.tap(birthdays.findViewById(R.id.vipBirthday_send));
        // The send tap starts an SMS intent. Robolectric records it, so the test can check its
        // action and its smsto: URI built from the member's account.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:13800000001", sms.getData().toString());
    }

    @Test
    public void backFromTheSmsTheReloadedListSendsNothing() throws Exception {
        server.getDb().find("member", "account", "13800000001").addProperty("birthday", "1990-" + LocalDate.now().toString().substring(5));
        Activity birthdays = AppRun.menu(AppRun.home(), "576");
        AppRun.see(birthdays, "张三");
        AppRun.tap(birthdays.findViewById(R.id.vipBirth_all));
        AppRun.tap(birthdays.findViewById(R.id.vipBirthday_send));
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the SMS app, then back
        // The calls replay leaving for the SMS app and coming back, in the order Android runs
        // them: pause, stop, restart, start, resume.
        Instrumentation back = InstrumentationRegistry.getInstrumentation();
        back.callActivityOnPause(birthdays);
        back.callActivityOnStop(birthdays);
        back.callActivityOnRestart(birthdays);
        back.callActivityOnStart(birthdays);
        back.callActivityOnResume(birthdays);
        // A condition that is never true makes the wait last the full 1000 ms, which gives the
        // reload time to finish.
        AppRun.await(() -> false, 1000); // the list reloads, nobody picked
        AppRun.see(birthdays, "张三");
        assertFalse(birthdays.findViewById(R.id.vipBirthday_send).isEnabled());
    }

    @Test
    public void annualCardsDueWithinAYearAndNoBirthdayToday() throws Exception {
        Activity home = AppRun.home();
        // When there is no birthday today, no screen opens, so menu returns the home activity
        // itself.
        assertEquals(home, AppRun.menu(home, "576")); // nobody's birthday today: a toast, no screen
        assertEquals("今日暂无会员生日", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString());
        // An expiry two months ahead falls within a year, so the annual-card screen must list it
        // with that date.
        server.getDb().find("member", "account", "13800000001").addProperty("expiredDate", LocalDate.now().plusMonths(2).toString());
        Activity due = AppRun.menu(home, "595");
        AppRun.see(due, "年卡到期提醒");
        AppRun.see(due, LocalDate.now().plusMonths(2).toString());
    }
}
