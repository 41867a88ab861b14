/*
 * Robolectric tests for the LAN needle printer. `PrinterHelper.PcHost` stands in for the PC host:
 * it gives an address to save and records the text it receives. The first test saves the needle
 * type and host through the printer type screen, checks the preferences, reopens the screen and
 * sends a test print. The second test points the preferences at a port with no listener and
 * expects the failure toast. The third test checks the intent the needle tool screen starts.
 */
package cn.nornefen.yunsung.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintNeedle;
import android.content.Intent;
import java.net.ServerSocket;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J30: the LAN needle printer: the PC host is saved (Me > 打印设置 > 打印机类型), a test print reaches it; Home -648 hands a document to PrinterShare. */
@RunWith(RobolectricTestRunner.class)
public class NeedlePrinterTest {
    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    @Test
    public void theSavedHostGetsTheTestPrint() throws Exception {
        // The host is opened in a try-with-resources block, so it is closed when the test ends.
        try (PrinterHelper.PcHost host = new PrinterHelper.PcHost()) {
            Activity home = AppRun.home();
            AppRun.tap(home.findViewById(R.id.home_b3));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            AppRun.tap(home.findViewById(R.id.my_printSetting));
            Activity settings = AppRun.next(home, 3000);
            assertEquals(AtyPrintSetting.class, settings.getClass());
            AppRun.see(settings, "打印机类型");
            AppRun.click(settings, "打印机类型");
            Activity type = AppRun.next(settings, 3000);
            assertEquals(ActivityPrintSetting.class, type.getClass());
            AppRun.see(type, "蓝牙打印机");
            AppRun.tap(type.findViewById(R.id.ps_typeView));
            // The printer types are offered in a popup, so the needle option is clicked by its
            // text within the popup's content view.
            AppRun.click(((ActivityPrintSetting) type).getPrinterManager().getContentView(), "针式打印机");
            AppRun.see(type, "针式打印机");
            ((EditText) type.findViewById(R.id.ps_ip)).setText(host.address());
            AppRun.click(type, "保存");
            // Saving writes type 2 under `printTypeadmin` and the host's address under
            // `ipAndPortadmin`, both in `yunsung`.
            assertEquals(2, type.getSharedPreferences("yunsung", 0).getInt("printTypeadmin", 0));
            assertEquals(host.address(), type.getSharedPreferences("yunsung", 0).getString("ipAndPortadmin", ""));
            AppRun.back();
            AppRun.see(settings, "针式");
            // opened again it shows the saved host; 测试打印 sends "company:0" to it
            AppRun.click(settings, "打印机类型");
            type = AppRun.next(settings, 3000);
            // Reopening the screen must fill the IP field from the saved preference.
            assertEquals(host.address(), ((EditText) type.findViewById(R.id.ps_ip)).getText().toString());
            AppRun.click(type, "测试打印");
            // The host must receive exactly "1:0". If it does not, the assertion message shows
            // what it got.
            assertTrue(host.text(), AppRun.await(() -> host.text().equals("1:0"), 10000));
            // Success is confirmed by the toast that `PrinterHelper.lastToast()` reports.
            assertTrue(AppRun.await(() -> "发送成功".equals(PrinterHelper.lastToast()), 5000));
        }
    }

    @Test
    public void aHostThatIsNotThereIsReported() throws Exception {
        int closedPort;
        // Port 0 lets the system choose a free port, and closing the socket at once leaves that
        // port with no listener.
        try (ServerSocket s = new ServerSocket(0)) { closedPort = s.getLocalPort(); }
        Activity home = AppRun.home();
        // The preferences are written directly, so the test print targets the closed port without
        // going through the save screen.
        home.getSharedPreferences("yunsung", 0).edit().putInt("printTypeadmin", 2).putString("ipAndPortadmin", "127.0.0.1:" + closedPort).apply();
        AppRun.tap(home.findViewById(R.id.home_b3));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AppRun.tap(home.findViewById(R.id.my_printSetting));
        Activity settings = AppRun.next(home, 3000);
        AppRun.click(settings, "打印机类型");
        Activity type = AppRun.next(settings, 3000);
        AppRun.click(type, "测试打印");
        // Connecting to the unreachable host must end in the 测试打印失败 toast, and up to 10000 ms is
        // allowed.
        assertTrue(AppRun.await(() -> "测试打印失败".equals(PrinterHelper.lastToast()), 10000));
    }

    @Test
    public void lanPrinterEntryHandsADocumentToPrinterShare() throws Exception {
        Activity needle = PrinterHelper.tool(AppRun.home(), "局域网打印机");
        assertEquals(ActivityPrintNeedle.class, needle.getClass());
        AppRun.see(needle, "局域网打印机");
        // The needle screen starts the external print activity as soon as it opens. Robolectric
        // records the intent instead of launching it.
        Intent share = org.robolectric.Shadows.shadowOf(needle).getNextStartedActivity();
        assertEquals("com.dynamixsoftware.printershare.ActivityPrintDocuments", share.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, share.getAction());
    }
}
