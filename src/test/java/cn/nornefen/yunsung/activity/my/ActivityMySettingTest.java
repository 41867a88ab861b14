/*
 * Robolectric tests for screens reached from the Me tab against a stub server. `fromMe` opens Me,
 * taps a row and returns the started screen. The tests cover three areas. The first is the receipt
 * paper width dialog and the printer type screen. The second is About, with its version, share
 * sheet, update check and privacy page; adding a row to the stub's `version` table turns "up to
 * date" into an update offer. The third is the float button switch, seen on another screen, and
 * logging out back to login.
 */
package cn.nornefen.yunsung.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.util.AppState;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J15 print settings reached from Me, J17 about and its update check, J18 the float button switch and logging out. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMySettingTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    private static Activity fromMe(Activity home, int row) throws Exception {
        AppRun.tap(home.findViewById(R.id.home_b3));
        // Idling lets the Me tab lay out before the row id is looked up and tapped.
        ShadowLooper.idleMainLooper();
        AppRun.tap(home.findViewById(row));
        return AppRun.next(home, 1000);
    }

    @Test
    public void printSettingsKeepThePaperWidthAndOpenThePrinterType() throws Exception {
        Activity home = AppRun.home();
        Activity print = fromMe(home, R.id.my_printSetting);
        assertEquals(AtyPrintSetting.class, print.getClass());
        AppRun.see(print, "蓝牙");
        AppRun.click(print, "充值小票纸张大小");
        Dialog width = ShadowDialog.getLatestDialog();
        EditText et = width.findViewById(R.id.dialog_num_et);
        // The width dialog opens prefilled with 57 when nothing has been saved.
        assertEquals("57", et.getText().toString());
        et.setText("80");
        AppRun.tap(width.findViewById(R.id.dialog_num_sure));
        // The value is read right after the confirm tap, so the save to `chargePrintSizadmin` must
        // happen synchronously.
        assertEquals(80, print.getSharedPreferences("yunsung", 0).getInt("chargePrintSizadmin", 0));
        AppRun.see(print, "80");
        AppRun.click(print, "打印机类型");
        // The printer type screen is matched by simple class name rather than by class literal.
        assertEquals("ActivityPrintSetting", AppRun.next(print, 1000).getClass().getSimpleName());
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateCheckAsksTheServer() throws Exception {
        Activity home = AppRun.home();
        Activity settings = fromMe(home, R.id.my_setting);
        assertEquals(ActivityMySetting.class, settings.getClass());
        AppRun.tap(settings.findViewById(R.id.setting_about));
        Activity about = AppRun.next(settings, 1000);
        assertEquals(ActivityAbout.class, about.getClass());
        // The About screen shows version 1.0, the same number the update check later reports as
        // latest.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        AppRun.tap(about.findViewById(R.id.about_share)); // 分享 opens its sheet (朋友圈 / 好友会话) over the screen's main view
        assertTrue(((ActivityAbout) about).getPopupWindow().isShowing());
        AppRun.tap(((ActivityAbout) about).getPopupWindow().getContentView().findViewById(R.id.pop_photo_cancel));
        AppRun.tap(about.findViewById(R.id.about_update));
        Activity update = AppRun.next(about, 1000);
        assertEquals(ActivityUpdate.class, update.getClass());
        AppRun.tap(update.findViewById(R.id.up_bt));
        // With only the stub's existing version data, the check reports that 1.0 is already the
        // latest.
        AppRun.see(update, "已是最新版");
        AppRun.see(update, "最新版本号：1.0");
        AppRun.back();
        JsonObject v = new JsonObject();
        v.addProperty("Major", 3);
        v.addProperty("Build", "3.0");
        v.addProperty("enforce", 0);
        // The new row's `Build` is 3.0, above the app's 1.0, and its `enforce` is 0.
        server.getDb().table("version").add(v);
        AppRun.tap(about.findViewById(R.id.about_update));
        // The update screen is opened again because the earlier one was closed by `back()`, and
        // the check runs on a fresh tap of `up_bt`.
        update = AppRun.next(about, 1000);
        AppRun.tap(update.findViewById(R.id.up_bt));
        AppRun.see(update, "立即更新");
        AppRun.back();
        AppRun.tap(about.findViewById(R.id.about_privacy));
        Activity privacy = AppRun.next(about, 1000);
        AppRun.see(privacy, "隐私政策");
    }

    @Test
    public void theFloatButtonSwitchShowsItOnOtherScreensAndLogoutReturnsToLogin() throws Exception {
        Activity home = AppRun.home();
        Activity settings = fromMe(home, R.id.my_setting);
        AppRun.tap(settings.findViewById(R.id.setting_float));
        // The switch writes `floatButton` = true to the `yunsung` preferences as soon as it is
        // tapped.
        assertTrue(settings.getSharedPreferences("yunsung", 0).getBoolean("floatButton", false));
        AppRun.back();
        Activity times = AppRun.menu(home, "578");
        // On the screen that `AppRun.menu` opens for code 578, the float element `home_menu_dr` is
        // visible.
        assertEquals(View.VISIBLE, times.findViewById(R.id.home_menu_dr).getVisibility());
        AppRun.back();
        settings = fromMe(home, R.id.my_setting);
        AppRun.tap(settings.findViewById(R.id.setting_logout));
        // Logout first asks for confirmation in a dialog, and only the dialog's `dialog_sure`
        // proceeds.
        assertTrue(AppRun.dialogTexts().contains("确定退出登录吗？"));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        assertTrue(AppRun.await(() -> AppState.getCurrentUser() == null, 3000));
        assertEquals("ActivityLogin", AppRun.next(settings, 1000).getClass().getSimpleName());
        // Home is finishing too, so logging out leaves the login screen as the way forward.
        assertTrue(home.isFinishing());
    }
}
