/*
 * Robolectric tests for the change-password screen, reached from Me through the profile screen,
 * against a stub server whose user 1 stores a hashed password. `changePwd()` walks to the screen.
 * `type()` fills the three fields and confirms. `toast()` reads the message shown. One test checks
 * a successful change end to end: server row, screen finishing, toast and saved preference. The
 * other checks that the two local refusals leave the server row as it was.
 */
package cn.nornefen.yunsung.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J12: changing the password from Me > profile, and the local checks that refuse a change. */
@RunWith(RobolectricTestRunner.class)
public class ActivityChangePWDTest {
    /**
     * These are compared with the `pwd` field of the stub's user 1. The first is the stored value
     * expected to stay unchanged, the second the value expected after a successful change.
     */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    private static final String MD5_654321 = "c33367701511b4f6020ec61ded352059";
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    private Activity changePwd() throws Exception {
        Activity home = AppRun.home();
        AppRun.tap(home.findViewById(R.id.home_b3));
        // Idling the main looper lets the Me tab's content appear before `my_info` is tapped.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AppRun.tap(home.findViewById(R.id.my_info));
        Activity info = AppRun.next(home, 1000);
        AppRun.tap(info.findViewById(R.id.myInfo_pwdView));
        Activity pwd = AppRun.next(info, 1000);
        assertEquals(ActivityChangePWD.class, pwd.getClass());
        return pwd;
    }

    private static void type(Activity pwd, String old, String now, String repeat) {
        ((EditText) pwd.findViewById(R.id.pwd_old)).setText(old);
        ((EditText) pwd.findViewById(R.id.pwd_new)).setText(now);
        ((EditText) pwd.findViewById(R.id.pwd_repeat)).setText(repeat);
        // Nothing waits after the tap, so callers read the result at once. The refusal test relies
        // on both refusals showing their toast synchronously.
        AppRun.tap(pwd.findViewById(R.id.item_bottom_sure));
    }

    private static String toast() {
        // The toast uses a custom view, so the text is read from its `toast_tv`. With no toast
        // shown yet, `getLatestToast()` is null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    @Test
    public void theNewPasswordIsSetOnTheServerAndKeptForTheNextCheck() throws Exception {
        Activity pwd = changePwd();
        type(pwd, "123456", "654321", "654321");
        assertTrue(AppRun.await(() -> MD5_654321.equals(server.getDb().byId("user", "1").get("pwd").getAsString()), 5000));
        assertTrue(AppRun.await(pwd::isFinishing, 5000));
        assertEquals("密码修改成功", toast());
        // Besides the server, the plain new password is stored under `pwdadmin` in the `yunsung`
        // preferences.
        assertEquals("654321", pwd.getSharedPreferences("yunsung", 0).getString("pwdadmin", ""));
    }

    @Test
    public void aWrongOldPasswordOrTwoDifferentNewOnesChangeNothing() throws Exception {
        Activity pwd = changePwd();
        assertTrue(((android.widget.ImageView) pwd.findViewById(R.id.pwd_back)).getDrawable() != null);
        // The cast to `ColorDrawable` fails if the parent's background is set any other way.
        assertEquals(Color.WHITE, ((ColorDrawable) ((View) pwd.findViewById(R.id.pwd_back).getParent()).getBackground()).getColor()); // white under the fields, not SlidingActivity's dark grey
        type(pwd, "111111", "654321", "654321");
        // A wrong old password is refused with 密码错误 straight away, with no server round trip to
        // wait for.
        assertEquals("密码错误", toast());
        type(pwd, "123456", "654321", "654322");
        assertEquals("两次密码不一致", toast());
        // The condition is never true, so this is a 300 ms pause. It gives any late request time
        // to land before the server row is checked.
        AppRun.await(() -> false, 300);
        assertFalse(pwd.isFinishing());
        assertEquals(MD5_123456, server.getDb().byId("user", "1").get("pwd").getAsString());
    }
}
